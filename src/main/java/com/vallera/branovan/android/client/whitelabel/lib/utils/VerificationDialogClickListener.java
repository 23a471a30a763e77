/*
 * Submits a verify dialog's input as an email or phone verification. For email, a value that
 * differs from the consumer's stored email first updates the consumer through the SDK, and the
 * verification object goes to UpdateConsumerListener instead of being sent here. In every other
 * case verifyConsumer is called directly.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.content.DialogInterface;
import android.widget.EditText;

import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.sdk.BranovanSdk;
import com.vallera.branovan.android.sdk.message.MessageListener;
import com.vallera.branovan.android.sdk.model.Consumer;
import com.vallera.branovan.android.sdk.model.ConsumerVerification;

import app.ui.BaseFragment;

public final class VerificationDialogClickListener implements DialogInterface.OnClickListener
{
  public final boolean emailVerification;
  public final EditText emailField;
  public final WhiteLabelApplication application;
  public final Consumer consumer;
  public final MessageListener verificationCallback;
  public final BranovanSdk sdk;
  public final String phoneCountryCode;
  public final BaseFragment dialog;

  public VerificationDialogClickListener (BaseFragment dialog, EditText emailField, boolean emailVerification, Consumer consumer, BranovanSdk sdk, MessageListener verificationCallback, WhiteLabelApplication application, String phoneCountryCode)
  {

    this.dialog = dialog;
    this.emailField = emailField;
    this.emailVerification = emailVerification;
    this.consumer = consumer;
    this.sdk = sdk;
    this.verificationCallback = verificationCallback;
    this.application = application;
    this.phoneCountryCode = phoneCountryCode;
  }

  @Override
  public final void onClick (DialogInterface dialogInterface, int i)
  {
    boolean isServerUpdate = false;
    this.dialog.showLoadingIndicator();
    String phoneNumberOrEmail = this.emailField.getText().toString();
    ConsumerVerification consumerVerification;
    if (this.emailVerification) {
      consumerVerification = ConsumerVerification.usingEmail(phoneNumberOrEmail);
      if (!phoneNumberOrEmail.equals(consumer.getEmail())) {
        Consumer.Builder builder = new Consumer.Builder(consumer);
        // The user name follows the email only when it currently equals the old email, so a
        // separate user name is left unchanged.
        if (this.consumer.getEmail() != null && this.consumer.getEmail().equals(this.consumer.getUserName())) {
          builder.setUserName(phoneNumberOrEmail);
        }
        builder.setEmail(phoneNumberOrEmail);
        sdk.updateConsumer(new UpdateConsumerListener(this.sdk, this.verificationCallback, consumerVerification, this.application, dialog), builder.build());
        isServerUpdate = true;
      }
    } else {
      // Phone input never updates the consumer; the number is sent with the stored country code.
      consumerVerification = ConsumerVerification.usingPhoneNumber(phoneNumberOrEmail, phoneCountryCode);
    }

    // On the QA server even phone input is verified as an email, but on the update path the
    // earlier email object has already been passed to UpdateConsumerListener.
    if (application.isQaServer())
      consumerVerification = ConsumerVerification.usingEmail(phoneNumberOrEmail);

    // Exactly one request goes out per click: either the consumer update or the direct
    // verification.
    if (!isServerUpdate) {
      sdk.verifyConsumer(this.verificationCallback, consumerVerification);
    }
  }
}
