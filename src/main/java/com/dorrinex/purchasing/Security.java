package com.dorrinex.purchasing;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's signature against the app's Play public key (Base64 X.509, RSA).
 */
public class Security {
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * True only when signature is a valid SHA1withRSA signature of signedData under the key; an
     * empty or malformed key, data or signature gives false.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            LogUtils.w("验签失败：公钥、数据或签名为空");
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            LogUtils.w("验签失败：" + e);
            return false;
        }
    }
}
