/*
 * Runs one round trip against the service whose URL is the first argument. It logs in, signs the
 * text with PKCS7 and verifies the signature, encrypts and decrypts the text with a symmetric key,
 * then logs out, printing the result of each step.
 */
import com.welnotix.framework.mb.TransSecureSrv;

/**
 * 範例：登入Vault，以PKCS7簽章並驗章，以對稱金鑰加解密，再登出。
 * 帳號與金鑰名稱為stubs/vaultstub/vault.properties中所列者。
 * 執行：VaultExample http://127.0.0.1:PORT/vault/mod/omni/iGnrSvs.run
 */
public class VaultExample {

    public static void main(String[] args) throws Exception {
        TransSecureSrv srv = new TransSecureSrv(args[0], "exampleAp");
        String text = "Hello Vault 你好";

        srv.Login("vaadmin", "1qaz2wsx", "tx-login");
        print(srv, "Login", "session " + srv.GetSessionID());
        // The session id from login is reused by every later call that takes one.
        String sessionId = srv.GetSessionID();

        srv.SignPKCS7(sessionId, "tx-sign", "signKey", text, 0);
        print(srv, "SignPKCS7", "signer " + srv.GetSubject() + ", serial " + srv.GetSerial());
        String signature = srv.GetSignature();

        srv.VAVerify("tx-verify", signature, text, null, 0, 0, null, true, null);
        print(srv, "VAVerify", "content \"" + srv.GetContent() + "\"");

        srv.SymEncrypt(sessionId, "tx-enc", "aesKey", text, TransSecureSrv.CIPHER_MODE_CBC,
                TransSecureSrv.CIPHER_PADDING_P5, null);
        print(srv, "SymEncrypt", "cipher " + srv.getBase64Cipher());

        // Decrypts the cipher the previous call produced, so the mode and padding must match those
        // used to encrypt.
        srv.SymDecrypt(sessionId, "tx-dec", "aesKey", srv.getBase64Cipher(), TransSecureSrv.CIPHER_MODE_CBC,
                TransSecureSrv.CIPHER_PADDING_P5, null);
        print(srv, "SymDecrypt", "text \"" + srv.getDecryptData("UnicodeLittleUnmarked") + "\"");

        srv.Logout(sessionId, "tx-logout");
        print(srv, "Logout", "");
    }

    /**
     * Reads the error code and message left on srv by its last call, so it must run before the
     * next call.
     */
    private static void print(TransSecureSrv srv, String job, String result) {
        System.out.println(job + ": code " + srv.GetErrorCode() + " (" + srv.GetErrorMsg() + ") " + result);
    }
}
