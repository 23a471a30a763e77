/*
 * When the verification dialog's button is pressed, sends the typed code to the SDK as a consumer
 * verification, and the result goes to the fragment's refresh callback.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.vallera.branovan.android.sdk.model.ConsumerVerification;

public final class VerificationClickListener implements DialogInterface.OnClickListener {
    public final OfferDetailFragment owner;
    public final EditText input;
    public final String phoneNumber;

    public VerificationClickListener(OfferDetailFragment owner, EditText input, String phoneNumber) {
        this.owner = owner;
        this.input = input;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The loading indicator is shown before the input is read and the request is sent.
        this.owner.showLoadingIndicator();

        String verificationValue = input.getText().toString();
        // Phone verification pairs the typed value with the stored phone number; on the QA server
        // it is replaced by email verification of the same typed value.
        ConsumerVerification verification = ConsumerVerification.usingPhoneNumber(verificationValue, phoneNumber);
        if (owner.getWhiteLabelApplication().isQaServer()) {
            verification = ConsumerVerification.usingEmail(verificationValue);
        }
        owner.getBranovanSdk().verifyConsumer(owner.refreshCallback, verification);
    }
}
