package com.vallera.branovan.android.sdk.model;

/**
 * A voucher code, for example read from a barcode, to redeem into the wallet.
 */
public class Redemption {

    private final String voucherCode;

    public Redemption(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    /**
     * Gets the voucher code.
     * @return the voucher code
     */
    public String getVoucherCode() {
        return voucherCode;
    }
}
