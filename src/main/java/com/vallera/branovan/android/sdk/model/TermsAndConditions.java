package com.vallera.branovan.android.sdk.model;

/**
 * The terms and conditions of an offer or a loyalty scheme.
 */
public interface TermsAndConditions {

    String getTermsAndConditionsKey();

    String getAccountKey();

    String getName();

    String getDetails();
}
