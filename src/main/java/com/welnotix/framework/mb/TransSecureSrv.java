/*
 * Acts as a client-side proxy to a remote signing and key service reached at a URL, covering
 * PKCS#7, PKCS#1 and XML signatures, certificate checks and queries, symmetric and RSA encryption,
 * key generation, session login and hashing. Each operation method fills a parameter object,
 * builds a new service client from urlString and apName, sends the request, and copies the
 * response's error code, message and results into instance fields. It then returns that error
 * code. Callers read the results through the getters afterwards, before the next operation
 * overwrites the same fields. Login stores the session id returned by the server, but
 * session-based methods take the session id as an explicit argument rather than reading it from
 * the instance.
 */
package com.welnotix.framework.mb;

import com.welnotix.vap.common.HttpService;
import com.welnotix.vap.encoder.Base64;
import com.welnotix.vap.param.ClientAuthParam;
import com.welnotix.vap.param.GenDiverseKeyParam;
import com.welnotix.vap.param.GenEncryptedKeyWithRandomParam;
import com.welnotix.vap.param.GenPasswordParam;
import com.welnotix.vap.param.GenRandomParam;
import com.welnotix.vap.param.GetPublicKeyParam;
import com.welnotix.vap.param.IFXSignParam;
import com.welnotix.vap.param.IFXVerifyParam;
import com.welnotix.vap.param.IcsVerifyParam;
import com.welnotix.vap.param.KeyCipherParam;
import com.welnotix.vap.param.LoginParam;
import com.welnotix.vap.param.LogoutParam;
import com.welnotix.vap.param.PinTranslateParam;
import com.welnotix.vap.param.Pkcs1SignParam;
import com.welnotix.vap.param.Pkcs1VerifyParam;
import com.welnotix.vap.param.Pkcs7DecryptParam;
import com.welnotix.vap.param.Pkcs7EncryptParam;
import com.welnotix.vap.param.Pkcs7SignParam;
import com.welnotix.vap.param.Pkcs7VerifyParam;
import com.welnotix.vap.param.QueryCertParam;
import com.welnotix.vap.param.RenewSymKeyParam;
import com.welnotix.vap.param.RsaDecryptParam;
import com.welnotix.vap.param.RsaEncryptParam;
import com.welnotix.vap.param.SymDecryptParam;
import com.welnotix.vap.param.SymEncryptParam;
import com.welnotix.vap.param.X509VerifyParam;
import com.welnotix.vap.response.ByteArrayResp;
import com.welnotix.vap.response.ClientAuthResp;
import com.welnotix.vap.response.GenEncryptedKeyWithRandomResp;
import com.welnotix.vap.response.GenPasswordResp;
import com.welnotix.vap.response.IFXSignResp;
import com.welnotix.vap.response.IFXVerifyResp;
import com.welnotix.vap.response.IcsVerifyResp;
import com.welnotix.vap.response.LoginResp;
import com.welnotix.vap.response.Pkcs1SignResp;
import com.welnotix.vap.response.Pkcs1VerifyResp;
import com.welnotix.vap.response.Pkcs7DecryptResp;
import com.welnotix.vap.response.Pkcs7EncryptResp;
import com.welnotix.vap.response.Pkcs7SignResp;
import com.welnotix.vap.response.Pkcs7VerifyResp;
import com.welnotix.vap.response.QueryCertResp;
import com.welnotix.vap.response.SymDecryptResp;
import com.welnotix.vap.response.SymEncryptResp;
import com.welnotix.vap.response.VAResp;
import com.welnotix.vap.response.X509VerifyResp;
import com.welnotix.vap.service.VACipher;
import com.welnotix.vap.service.VAFxml;
import com.welnotix.vap.service.VAKeyManager;
import com.welnotix.vap.service.VAPkcs1;
import com.welnotix.vap.service.VAPkcs7;
import com.welnotix.vap.service.VASession;
import com.welnotix.vap.service.VAX509;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * One instance holds the outcome of its most recent call in mutable fields. Fields that a given
 * call does not assign keep whatever an earlier call left there, so a getter may return data from
 * a different operation than the last one made.
 */
public class TransSecureSrv {

	// common flag
	public final static int SS_FLAG_VERIFY_CONTENT_ONLY = 0x20000010;
	/**
	 * Values for the iFlags and iSSFlags arguments. The verify and sign methods forward whatever
	 * int they receive without comparing it to these constants.
	 */
	public final static int SS_FLAG_VERIFY_CERTCHAIN = 0x20000020;
	public final static int SS_FLAG_VERIFY_FULL = 0x20000040;

	public final static int SS_FLAG_CHECKDB = 0x40000100;
	public final static int SS_FLAG_CHECKTCSP = 0x40002000;
	public final static int SS_FLAG_CHECKRADBTCSP = 0x40002100;

	public final static int SS_FLAG_CERT_NOATTACH = 0x10000001;
	public final static int SS_FLAG_CERT_ATTACHALL = 0x1000002;

	public final static int SS_FLAG_DETACHMSG = 0x1000004;

	// query cert type
	public final static int CERT_TYPE_RA_FXML = 0;
	/**
	 * Values for iCertType in QueryCerts. QueryCustCerts rejects anything above 2, so the types
	 * numbered 10 and up can only be queried through QueryCerts.
	 */
	public final static int CERT_TYPE_REG_OTHERSEE = 1;
	public final static int CERT_TYPE_RA_2FACTOR = 2;
	public final static int CERT_TYPE_VA_SIGN = 10;
	public final static int CERT_TYPE_REG_PARTNER = 11;
	public final static int CERT_TYPE_REG_CA = 12;

	// check level
	public final static int CHECKDB_VA_SIGN = 0x1000001; // 驗簽
	public final static int CHECKDB_RA_FXML = 0x1000002; // FXML
	public final static int CHECKDB_RA_2FACTOR = 0x1000004; // 二階段驗證
	public final static int CHECKDB_REG_PARTNER = 0x1000008; // 註冊合作夥伴
	public final static int CHECKDB_REG_OTHERSEE = 0x1000010;
	public final static int CHECKDB_REG_CA = 0x1000020;

	// cipher mode & padding
	public final static String CIPHER_ALG_DES = "DES";
	/**
	 * Algorithm names for the sKeyType argument of encryptByExplictKey and decryptByExplictKey,
	 * which hand it to the parameter's setAlgorithm unchanged.
	 */
	public final static String CIPHER_ALG_DES2 = "DES2";
	public final static String CIPHER_ALG_3DES = "3DES";
	public final static String CIPHER_ALG_AES = "AES";
	/**
	 * Mode and padding codes for the iMode and iPadding arguments of SymEncrypt, SymDecrypt and
	 * the explicit-key methods, forwarded as given.
	 */
	public final static int CIPHER_MODE_CBC = 0;
	public final static int CIPHER_MODE_ECB = 1;
	public final static int CIPHER_PADDING_P5 = 0;
	public final static int CIPHER_PADDING_ZERO = 1;

	public final static String logPrefix = "[VAProxy]";
	/**
	 * Target of every request; each operation creates its service client from this value together
	 * with apName.
	 */
	private String urlString = "";
	/**
	 * Application name sent with each client. The one-argument constructor keeps this default.
	 */
	private String apName = "javaProxy";
	/**
	 * Starts at -1 with a generic message, the same pair that resetReturn restores, so an instance
	 * that has made no call reports failure.
	 */
	private int errorCode = -1;
	private String errorMessage = "未知錯誤";
	/**
	 * Set only by Login and cleared only by Logout; no other method reads it.
	 */
	private String sessionId = null;
	private String raName = null;
	private String cert = null;
	private String subject = null;
	private String serial = null;
	private String certVersion = null;
	private String timeStamp = null;
	private String b64Content = null;
	private String content = null;
	private String notBefore = null;
	private String notAfter = null;
	private String email = null;
	private String tailcitizenid = null;
	private String uniformorganizationid = null;
	private String signature = null;
	private byte[] cipher = null;
	private String base64Cipher = null;
	private byte[] decryptData = null;
	private String base64DecryptData = null;
	private String authenCheckResp = null;
	/**
	 * Starts as an empty list so GetQueryCerts never returns null before a query. QueryCerts
	 * replaces it with the response's list.
	 */
	private List<CertInfo> certList = new ArrayList<CertInfo>();
	private byte[] encryptedPinBlock = null;
	private String randomText = null;
	private byte[] encryptedRandomText = null;
	private byte[] diverseKey = null;
	private byte[] encryptedKey = null;
	/**
	 * The four-value overload of genEncryptedKeyWithRandom fills all four of these fields, while
	 * the mode-1 overload fills only encryptedRnd1 and encryptedRnd2.
	 */
	private byte[] encryptedRnd = null;
	private byte[] encryptedRnd1 = null;
	private byte[] encryptedRnd2 = null;

	/**
	 * Only stores the URL; no connection is made until an operation is called.
	 */
	public TransSecureSrv(String urlString) throws Exception {
		this.urlString = urlString;
	}

	public TransSecureSrv(String urlString, String apName) throws Exception {
		this.urlString = urlString;
		this.apName = apName;
	}

	public int VAVerify(String sTransSeq, String sSignature, String sData, String sSubject, int iFlags, int iSSFlags,
			Date vTime, boolean rtnAdditional, String RARules) throws Exception {
		// Same as VAVerify2 with no user id.
		return VAVerify2(sTransSeq, sSignature, sData, sSubject, iFlags, iSSFlags, vTime, rtnAdditional, RARules, null);
	}

	public int VAVerify2(String sTransSeq, String sSignature, String sData, String sSubject, int iFlags, int iSSFlags,
			Date vTime, boolean rtnAdditional, String RARules, String userId) throws Exception {

		// Text is encoded with Java's UnicodeLittleUnmarked charset, which is UTF-16 little-endian
		// without a byte-order mark. For example, "AB" becomes the four bytes 41 00 42 00. The
		// signer must have hashed the same byte form for verification to match.
		return VAVerify2(sTransSeq, sSignature, sData.getBytes("UnicodeLittleUnmarked"), sSubject, iFlags, iSSFlags,
				vTime, rtnAdditional, RARules, userId);
	}

	public int VAVerify2(String sTransSeq, String sSignature, byte[] bData, String sSubject, int iFlags, int iSSFlags,
			Date vTime, boolean rtnAdditional, String RARules, String userId) throws Exception {

		// Resetting first means that if the remote call throws, GetErrorCode reports -1 with the
		// generic message rather than the result of the previous call.
		this.resetReturn();
		Pkcs7VerifyParam param = new Pkcs7VerifyParam();
		param.setTransactionId(sTransSeq);
		param.setSignature(sSignature);
		param.setContent(bData);
		param.setSubject(sSubject);
		param.setFlag(iFlags);
		param.setSsFlag(iSSFlags);
		param.setTimeStamp(vTime);
		param.setIsRetInfo(rtnAdditional);
		param.setRuleName(RARules);
		param.setUserId(userId);

		// A fresh client is created per call, so changing urlString or apName would only require
		// the constructors.
		VAPkcs7 pkcs7 = new VAPkcs7(this.urlString, this.apName);
		Pkcs7VerifyResp pkcs7Resp = pkcs7.verify(param);
		errorCode = pkcs7Resp.getErrorCode();
		errorMessage = pkcs7Resp.getErrorMessage();

		// for success information
		cert = pkcs7Resp.getCert();
		// Result fields are copied whatever the error code is; on failure they hold whatever the
		// response carries for them.
		subject = pkcs7Resp.getSubject();
		serial = pkcs7Resp.getSerial();
		b64Content = pkcs7Resp.getB64Content();
		content = pkcs7Resp.getContent();
		notBefore = pkcs7Resp.getNotBefore();
		notAfter = pkcs7Resp.getNotAfter();

		// The response's citizen id and organization id land in the fields read by
		// GetHiCertTailCitizenID and GetHiCertUniformOrganizationID.
		tailcitizenid = pkcs7Resp.getCitizenid();
		uniformorganizationid = pkcs7Resp.getOrganizationid();

		email = pkcs7Resp.getEmail();
		certVersion = pkcs7Resp.getCertVersion();
		timeStamp = pkcs7Resp.getTimeStamp();
		raName = pkcs7Resp.getRaName();

		return errorCode;
	}

	public int VerifyPKCS1(String sTransSeq, byte[] bSignature, byte[] bSrc, String sB64Cert, int iFlags, int iSSFlags,
			String sRuleName) throws Exception {
		// Both byte arrays are Base64-encoded and passed to the string overload, so the two forms
		// send identical requests.
		String b64Sign = Base64.encode(bSignature, "UTF-8");
		String b64Src = Base64.encode(bSrc, "UTF-8");

		return this.VerifyPKCS1(sTransSeq, b64Sign, b64Src, sB64Cert, iFlags, iSSFlags, sRuleName);
	}

	public int VerifyPKCS1(String sTransSeq, String sB64Signature, String sB64Src, String sB64Cert, int iFlags,
			int iSSFlags, String sRuleName) throws Exception {
		// This overload does not call resetReturn. If verify throws, the error code and message
		// stay as the previous call left them.
		Pkcs1VerifyParam param = new Pkcs1VerifyParam();
		param.setTransactionId(sTransSeq);
		param.setBase64Signature(sB64Signature);
		param.setBase64Content(sB64Src);
		param.setBase64Cert(sB64Cert);
		param.setFlag(iFlags);
		param.setSsFlag(iSSFlags);
		param.setRuleName(sRuleName);

		VAPkcs1 vaPkcs1 = new VAPkcs1(this.urlString, this.apName);
		Pkcs1VerifyResp resp = vaPkcs1.verify(param);

		errorCode = resp.getErrorCode();
		errorMessage = resp.getErrorMessage();
		// Only certificate details are copied. The content, timestamp and RA name fields keep the
		// values from any earlier VAVerify2 call.
		cert = resp.getCert();
		subject = resp.getSubject();
		serial = resp.getSerial();
		notBefore = resp.getNotBefore();
		notAfter = resp.getNotAfter();

		tailcitizenid = resp.getCitizenid();
		uniformorganizationid = resp.getOrganizationid();
		email = resp.getEmail();
		
		return errorCode;
	}

	public int IFXVerify(String sTransSeq, String sXMLSignature, String sSubject, int iFlags, int iSSFlags,
			int iKeyUsage, Date vTime, boolean bRtn, String sRuleName) throws Exception {
		// Only the error pair plus cert, subject and serial are updated from the XML verification;
		// the validity dates and ID fields are left as they were.
		this.resetReturn();
		IFXVerifyParam verifyParam = new IFXVerifyParam();
		verifyParam.setTransactionId(sTransSeq);
		verifyParam.setXmlSignature(sXMLSignature);
		verifyParam.setSubject(sSubject);
		verifyParam.setFlag(iFlags);
		verifyParam.setSsFlag(iSSFlags);
		verifyParam.setKeyUsage(iKeyUsage);
		verifyParam.setRuleName(sRuleName);
		verifyParam.setTimeStamp(vTime);
		verifyParam.setIsRetInfo(bRtn);

		VAFxml vaFxml = new VAFxml(this.urlString, this.apName);
		IFXVerifyResp resp = vaFxml.verify(verifyParam);

		errorCode = resp.getErrorCode();
		errorMessage = resp.getErrorMessage();
		cert = resp.getCert();
		subject = resp.getSubject();
		serial = resp.getSerial();

		return errorCode;
	}

	public int VAVerifyCert(String sTransSeq, String sB64Cert, int iFlags, int iSSFlags, String sRuleName, String userId) throws Exception {
		// Verifies a bare Base64 certificate rather than a signature. Like VerifyPKCS1, it does
		// not reset the error fields first.
		X509VerifyParam param = new X509VerifyParam();
		param.setTransactionId(sTransSeq);
		param.setBase64Cert(sB64Cert);
		param.setFlag(iFlags);
		param.setSsFlag(iSSFlags);
		param.setRuleName(sRuleName);
		param.setUserId(userId);

		VAX509 vaX509 = new VAX509(this.urlString, this.apName);
		X509VerifyResp resp = vaX509.verify(param);

		errorCode = resp.getErrorCode();
		errorMessage = resp.getErrorMessage();
		cert = resp.getCert();
		subject = resp.getSubject();
		serial = resp.getSerial();
		notBefore = resp.getNotBefore();
		notAfter = resp.getNotAfter();

		tailcitizenid = resp.getCitizenid();
		uniformorganizationid = resp.getOrganizationid();
		email = resp.getEmail();

		return errorCode;
	}

	public int VerifyICS(String sTransSeq, String sB64Cert, String sIDN, Boolean bRtn) throws Exception {
		// The sIDN argument is sent as the user id. The boxed bRtn is passed straight to the
		// setter, so a null reaches the parameter object unchanged.
		IcsVerifyParam param = new IcsVerifyParam();
		param.setTransactionId(sTransSeq);
		param.setBase64Cert(sB64Cert);
		param.setUserId(sIDN);
		param.setIsReturnCertInfo(bRtn);

		VAX509 vaX509 = new VAX509(this.urlString, this.apName);
		IcsVerifyResp resp = vaX509.icsVerify(param);

		errorCode = resp.getErrorCode();
		errorMessage = resp.getErrorMessage();
		cert = resp.getCert();
		subject = resp.getSubject();
		serial = resp.getSerial();
		notBefore = resp.getNotBefore();
		notAfter = resp.getNotAfter();

		tailcitizenid = resp.getCitizenid();
		uniformorganizationid = resp.getOrganizationid();
		email = resp.getEmail();

		return errorCode;
	}

	public int Login(String sAccount, String sPass, String transactionId) throws Exception {
		this.resetReturn();
		// Login is the only method that fills sessionId. Callers must pass GetSessionID()
		// explicitly into the session-based methods that follow.
		VASession session = new VASession(this.urlString, this.apName);
		LoginParam loginParam = new LoginParam();
		loginParam.setAccount(sAccount);
		loginParam.setPinCode(sPass);
		loginParam.setTransactionId(transactionId);

		LoginResp loginResp = session.login(loginParam);

		errorCode = loginResp.getErrorCode();
		errorMessage = loginResp.getErrorMessage();
		sessionId = loginResp.getSessionId();

		return errorCode;
	}

	public int Logout(String sSessionID, String transactionId) throws Exception {
		this.resetReturn();
		VASession session = new VASession(this.urlString, this.apName);

		LogoutParam param = new LogoutParam();
		param.setSessionId(sSessionID);
		param.setTransactionId(transactionId);

		VAResp logoutResp = session.logout(param);

		errorCode = logoutResp.getErrorCode();
		errorMessage = logoutResp.getErrorMessage();
		// Cleared whatever the server answered and whichever session id was passed, so
		// GetSessionID returns null after any Logout call.
		sessionId = null;

		return errorCode;
	}

	public int SignPKCS7(String sSessionID, String sTransSeq, String sKeyName, byte[] bData, int iFlags)
			throws Exception {
		// Signs with a server-held key named sKeyName inside the given session. The signature and
		// signer certificate details are stored for GetSignature, GetCert, GetSubject and
		// GetSerial.
		this.resetReturn();
		Pkcs7SignParam param = new Pkcs7SignParam();
		param.setSessionId(sSessionID);
		param.setTransactionId(sTransSeq);
		param.setKeyName(sKeyName);
		param.setContent(bData);
		param.setFlag(iFlags);

		VAPkcs7 pkcs7 = new VAPkcs7(this.urlString, this.apName);
		Pkcs7SignResp resp = pkcs7.sign(param);

		errorCode = resp.getErrorCode();
		errorMessage = resp.getErrorMessage();
		signature = resp.getSignature();
		cert = resp.getCert();
		subject = resp.getSubject();
		serial = resp.getSerial();

		return errorCode;
	}

	public int SignPKCS7(String sSessionID, String sTransSeq, String sKeyName, String sData, int iFlags)
			throws Exception {
		// Same UTF-16 little-endian conversion as VAVerify2, so text signed here and verified
		// there yields matching bytes.
		return SignPKCS7(sSessionID, sTransSeq, sKeyName, sData.getBytes("UnicodeLittleUnmarked"), iFlags);
	}

	public int SignPKCS1(String sSessionID, String sTransSeq, String sKeyName, byte[] bData, int iFlags)
			throws Exception {
		// PKCS#1 counterpart of SignPKCS7, storing the same four result fields.
		this.resetReturn();
		Pkcs1SignParam param = new Pkcs1SignParam();
		param.setSessionId(sSessionID);
		param.setTransactionId(sTransSeq);
		param.setKeyName(sKeyName);
		param.setContent(bData);
		param.setFlag(iFlags);

		VAPkcs1 pkcs1 = new VAPkcs1(this.urlString, this.apName);
		Pkcs1SignResp resp = pkcs1.sign(param);

		errorCode = resp.getErrorCode();
		errorMessage = resp.getErrorMessage();
		signature = resp.getSignature();
		cert = resp.getCert();
		subject = resp.getSubject();
		serial = resp.getSerial();

		return errorCode;
	}

	public int SignPKCS1(String sSessionID, String sTransSeq, String sKeyName, String sData, int iFlags)
			throws Exception {
		return this.SignPKCS1(sSessionID, sTransSeq, sKeyName, sData.getBytes("UnicodeLittleUnmarked"), iFlags);
	}

	public int IFXSign(String sSessionId, String sTransSeq, String sKeyName, String sXMLData, String sID,
			String sSignedIDs, int iFlags) throws Exception {
		// Only the error pair and signature are updated; cert, subject and serial keep earlier
		// values.
		this.resetReturn();
		IFXSignParam param = new IFXSignParam();
		param.setSessionId(sSessionId);
		param.setTransactionId(sTransSeq);
		param.setKeyName(sKeyName);
		param.setId(sID);
		param.setSignedIds(sSignedIDs);
		param.setXmlContent(sXMLData);
		param.setFlag(iFlags);

		VAFxml vaFxml = new VAFxml(this.urlString, this.apName);
		IFXSignResp resp = vaFxml.sign(param);

		errorCode = resp.getErrorCode();
		errorMessage = resp.getErrorMessage();
		signature = resp.getSignature();

		return errorCode;
	}

	public int CertEncrypt(String sTransSeq, String sB64Cert, byte[] bData, int iFlags) throws Exception {
		// Encrypts to a supplied certificate and needs no session. Both the raw and Base64 cipher
		// forms are stored.
		this.resetReturn();

		Pkcs7EncryptParam param = new Pkcs7EncryptParam();
		param.setTransactionId(sTransSeq);
		param.setBase64Cert(sB64Cert);
		param.setContent(bData);
		param.setFlag(iFlags);

		VAPkcs7 vaPkcs7 = new VAPkcs7(urlString, apName);
		Pkcs7EncryptResp resp = vaPkcs7.encrypt(param);

		errorCode = resp.getErrorCode();
		errorMessage = resp.getErrorMessage();
		cipher = resp.getCipher();
		base64Cipher = resp.getBase64Cipher();

		return errorCode;
	}

	public int CertEncrypt(String sTransSeq, String sB64Cert, String sData, int iFlags) throws Exception {
		return this.CertEncrypt(sTransSeq, sB64Cert, sData.getBytes("UnicodeLittleUnmarked"), iFlags);
	}

	public int CertDecrypt(String sSessionID, String sTransSeq, String sKeyName, byte[] bCipher, int iFlags)
			throws Exception {
		// Decrypts with a server-held private key; the result is stored both raw and
		// Base64-encoded.
		this.resetReturn();

		Pkcs7DecryptParam decParam = new Pkcs7DecryptParam();
		decParam.setSessionId(sSessionID);
		decParam.setTransactionId(sTransSeq);
		decParam.setKeyName(sKeyName);
		decParam.setCipher(bCipher);
		decParam.setFlag(iFlags);

		VAPkcs7 vaPkcs7 = new VAPkcs7(urlString, apName);
		Pkcs7DecryptResp resp = vaPkcs7.decrypt(decParam);

		this.errorCode = resp.getErrorCode();
		this.errorMessage = resp.getErrorMessage();
		this.decryptData = resp.getDecryptData();
		this.base64DecryptData = resp.getBase64DecryptData();

		return this.errorCode;
	}

	public int CertDecrypt(String sSessionID, String sTransSeq, String sKeyName, String sBase64Cipher, int iFlags)
			throws Exception {

		// Decodes the Base64 text first; any failure in that decoding is thrown before a request
		// is made.
		return this.CertDecrypt(sSessionID, sTransSeq, sKeyName, Base64.decode(sBase64Cipher), iFlags);
	}

	public int SymEncrypt(String sSessionID, String sTransSeq, String sKeyName, byte[] bData, int iMode, int iPadding,
			byte[] bIV) throws Exception {
		// The cipher stored here is also what GetCipherMAC reads its last eight bytes from.
		this.resetReturn();

		SymEncryptParam param = new SymEncryptParam();
		param.setSessionId(sSessionID);
		param.setTransactionId(sTransSeq);
		param.setKeyName(sKeyName);
		param.setContent(bData);
		param.setMode(iMode);
		param.setPadding(iPadding);
		param.setIv(bIV);

		VACipher vaCipher = new VACipher(this.urlString, this.apName);
		SymEncryptResp resp = vaCipher.encrypt(param);

		errorCode = resp.getErrorCode();
		errorMessage = resp.getErrorMessage();
		cipher = resp.getCipher();
		base64Cipher = resp.getBase64Cipher();

		return errorCode;
	}

	public int SymDecrypt(String sSessionID, String sTransSeq, String sKeyName, byte[] bCipher, int iMode, int iPadding,
			byte[] bIV) throws Exception {
		// Unlike SymEncrypt, this does not reset the error fields before the call.
		SymDecryptParam decParam = new SymDecryptParam();
		decParam.setSessionId(sSessionID);
		decParam.setTransactionId(sTransSeq);
		decParam.setKeyName(sKeyName);
		decParam.setCipher(bCipher);
		decParam.setMode(iMode);
		decParam.setPadding(iPadding);
		decParam.setIv(bIV);

		VACipher vaCipher = new VACipher(this.urlString, this.apName);
		SymDecryptResp resp = vaCipher.decrypt(decParam);

		this.errorCode = resp.getErrorCode();
		this.errorMessage = resp.getErrorMessage();
		this.decryptData = resp.getDecryptData();
		this.base64DecryptData = resp.getBase64DecryptData();

		return this.errorCode;
	}

	public int SymEncrypt(String sSessionID, String sTransSeq, String sKeyName, String sData, int iMode, int iPadding,
			byte[] bIV) throws Exception {
		return SymEncrypt(sSessionID, sTransSeq, sKeyName, sData.getBytes("UnicodeLittleUnmarked"), iMode, iPadding,
				bIV);
	}

	public int SymDecrypt(String sSessionID, String sTransSeq, String sKeyName, String sBase64Cipher, int iMode,
			int iPadding, byte[] bIV) throws Exception {
		return SymDecrypt(sSessionID, sTransSeq, sKeyName, Base64.decode(sBase64Cipher), iMode, iPadding, bIV);

	}

	public int QueryCerts(String sTransSeq, int iCertType, String sKeyName, String sCN, String sSerial, int serialRadix)
			throws Exception {
		// No resetReturn call; every path below assigns errorCode and errorMessage itself.
		QueryCertParam param = new QueryCertParam();
		param.setTransactionId(sTransSeq);
		param.setCertType(iCertType);
		param.setKeyName(sKeyName);
		param.setCn(sCN);
		// A serial that cannot be parsed in the given radix ends the call with -1 and a fixed
		// message before any request is sent, and leaves certList unchanged.
		try {
			param.setSerial(sSerial, serialRadix);
		} catch (NumberFormatException e) {
			errorCode = -1;
			errorMessage = "序號格式錯誤";
			return errorCode;
		}

		VAX509 vaX509 = new VAX509(this.urlString, this.apName);
		QueryCertResp resp = vaX509.queryCert(param);

		errorCode = resp.getErrorCode();
		errorMessage = resp.getErrorMessage();
		// The list reference from the response replaces the field. A null from the response would
		// make GetQueryCerts return null.
		certList = resp.getCertList();

		return errorCode;
	}

	public int QueryCustCerts(String sTransSeq, int iCertType, String sCN, String sSerial, int serialRadix)
			throws Exception {

		// Only cert types 0 to 2 (and negative values) get through. For example, 10 returns -1
		// with a fixed message and sends no request.
		if (iCertType > 2) {
			errorCode = -1;
			errorMessage = "憑證種類錯誤";
			return errorCode;
		}

		// Sends an empty key name, since these queries are by common name and serial only.
		return this.QueryCerts(sTransSeq, iCertType, "", sCN, sSerial, serialRadix);
	}

	/**
	 * Computed locally with no request and no change to the error fields. Null arguments throw
	 * IllegalArgumentException before the algorithm is looked up.
	 */
	public byte[] Hash(byte[] bData, String sAlgorithm) throws Exception {
		if (bData == null)
			throw new IllegalArgumentException("null data");

		if (sAlgorithm == null)
			throw new IllegalArgumentException("null algorithm");

		// An algorithm name the JDK does not provide makes getInstance throw
		// NoSuchAlgorithmException, which propagates to the caller.
		MessageDigest md = MessageDigest.getInstance(sAlgorithm);
		md.update(bData);

		return md.digest();
	}

	public String Base64Encode(byte[] bData, boolean bWrap) throws Exception {
		// The wrap flag selects the library's PEM form; otherwise the plain encoding is converted
		// to a String.
		if (bWrap)
			return Base64.genPEM(bData);
		else
			return new String(Base64.encode(bData));
	}

	public byte[] Base64Decode(String sData) throws Exception {
		return Base64.decode(sData);
	}

	public int AuthenCheckReq(String sAuthenCode) throws Exception {
		// Sends an authentication code and stores the server's reply code for GetAuthenCheckResp.
		// No transaction id or session is attached.
		this.resetReturn();
		VASession session = new VASession(this.urlString, this.apName);

		ClientAuthParam param = new ClientAuthParam();
		param.setAuthCode(sAuthenCode);

		ClientAuthResp resp = session.clientAuth(param);

		errorCode = resp.getErrorCode();
		errorMessage = resp.getErrorMessage();
		authenCheckResp = resp.getServerAuthCode();

		return errorCode;
	}

	public int encryptByExplictKey(String sTransSeq, String sKeyType, byte[] bKeyValue, int iPadding, int iMode,
			byte[] bIV, byte[] bData) throws Exception {
		// Encrypts with a key supplied by the caller rather than one held on the server. Results
		// go into the same cipher fields as SymEncrypt.
		this.resetReturn();
		KeyCipherParam param = new KeyCipherParam();
		param.setTransactionId(sTransSeq);
		// Encryption and decryption use the same keyCipher request; only this boolean selects the
		// direction.
		param.setIsEncrypt(true);
		param.setAlgorithm(sKeyType);
		param.setKey(bKeyValue);
		param.setPadding(iPadding);
		param.setMode(iMode);
		param.setIv(bIV);
		param.setInputData(bData);

		VACipher vaCipher = new VACipher(urlString, apName);
		ByteArrayResp resp = vaCipher.keyCipher(param);

		errorCode = resp.getErrorCode();
		errorMessage = resp.getErrorMessage();
		cipher = resp.getData();
		base64Cipher = resp.getBase64Data();

		return errorCode;
	}

	public int decryptByExplictKey(String sTransSeq, String sKeyType, byte[] bKeyValue, int iPadding, int iMode,
			byte[] bIV, byte[] bEncryptedData) throws Exception {
		// Mirror of encryptByExplictKey with the direction flag false. Results go into the decrypt
		// fields instead.
		this.resetReturn();
		KeyCipherParam param = new KeyCipherParam();
		param.setTransactionId(sTransSeq);
		param.setIsEncrypt(false);
		param.setAlgorithm(sKeyType);
		param.setKey(bKeyValue);
		param.setPadding(iPadding);
		param.setMode(iMode);
		param.setIv(bIV);
		param.setInputData(bEncryptedData);

		VACipher vaCipher = new VACipher(urlString, apName);
		ByteArrayResp resp = vaCipher.keyCipher(param);

		errorCode = resp.getErrorCode();
		errorMessage = resp.getErrorMessage();
		decryptData = resp.getData();
		base64DecryptData = resp.getBase64Data();

		return errorCode;
	}

	public RSAPublicKey getPublicKey(String sSessionId, String sTransSeq, String sKeyName) throws Exception {
		this.resetReturn();
		GetPublicKeyParam param = new GetPublicKeyParam();
		param.setSessionId(sSessionId);
		param.setTransactionId(sTransSeq);
		param.setKeyName(sKeyName);

		VAKeyManager km = new VAKeyManager(urlString, apName);
		// The response data is wrapped even when the call failed, so the returned key object is
		// always non-null. Callers must check GetErrorCode to know whether it holds a key.
		ByteArrayResp resp = km.getPublicKey(param);

		errorCode = resp.getErrorCode();
		errorMessage = resp.getErrorMessage();

		RSAPublicKey publicKey = new RSAPublicKey();
		publicKey.setPublicKey(resp.getData());

		return publicKey;
	}

	public byte[] genRandom(String sSessionId, String sTransSeq, int iBitLength) throws Exception {
		// The random bytes are returned directly rather than stored; only the error pair is kept
		// on the instance.
		this.resetReturn();
		GenRandomParam param = new GenRandomParam();
		param.setTransactionId(sTransSeq);
		param.setSessionId(sSessionId);
		param.setBitLength(iBitLength);

		VAKeyManager km = new VAKeyManager(urlString, apName);
		ByteArrayResp resp = km.genRandom(param);

		this.errorCode = resp.getErrorCode();
		this.errorMessage = resp.getErrorMessage();

		return resp.getData();
	}

	public int encryptPINTranslate(String sSessionId, String sTransSeq, String sEncryptedBlock, String sPrivateKeyName,
			String sPPKeyName, int iPadMode) throws Exception {
		// Sends the encrypted block with an RSA key name and a second key name. The translated
		// block is stored for GetEncryptedPinBlock.
		this.resetReturn();

		PinTranslateParam param = new PinTranslateParam();
		param.setTransactionId(sTransSeq);
		param.setSessionId(sSessionId);
		param.setEncryptedBlock(sEncryptedBlock);
		param.setRsaKeyName(sPrivateKeyName);
		param.setEncryptKeyName(sPPKeyName);
		param.setPadding(iPadMode);

		VACipher vaCipher = new VACipher(urlString, apName);
		ByteArrayResp resp = vaCipher.encryptPINTranslate(param);

		errorCode = resp.getErrorCode();
		errorMessage = resp.getErrorMessage();
		encryptedPinBlock = resp.getData();

		return errorCode;
	}

	public int genSymKey(String sSessionId, String sTransSeq, String sKeyName, int iKeyLength, String sKeyType)
			throws Exception {

		this.resetReturn();
		RenewSymKeyParam param = new RenewSymKeyParam();
		param.setTransactionId(sTransSeq);
		param.setSessionId(sSessionId);
		param.setKeyName(sKeyName);
		param.setKeyType(sKeyType);
		param.setKeyLength(iKeyLength);

		VAKeyManager km = new VAKeyManager(urlString, apName);
		VAResp resp = km.renewSymKey(param);

		errorCode = resp.getErrorCode();
		errorMessage = resp.getErrorMessage();

		return errorCode;
	}

	public int loadSymKey(String sSessionId, String sTransSeq, String sKeyName, int iKeyLength, String sKeyType,
			byte[] bKeyValue) throws Exception {
		// This check runs before resetReturn and sets the error pair itself, so a null key value
		// never reaches the server.
		if (bKeyValue == null) {
			errorCode = -1;
			errorMessage = "沒有提供金鑰值";
			return errorCode;
		}

		this.resetReturn();
		RenewSymKeyParam param = new RenewSymKeyParam();
		param.setTransactionId(sTransSeq);
		param.setSessionId(sSessionId);
		param.setKeyName(sKeyName);
		param.setKeyType(sKeyType);
		param.setKeyLength(iKeyLength);
		param.setKeyValue(bKeyValue);

		VAKeyManager km = new VAKeyManager(urlString, apName);
		VAResp resp = km.renewSymKey(param);

		errorCode = resp.getErrorCode();
		errorMessage = resp.getErrorMessage();

		return errorCode;
	}

	public int genEncryptedKeyWithRandom(String sSessionId, String sTransSeq, String sKeyName, int iKeyLength,
			String sKeyType, String sEncKeyName) throws Exception {

		this.resetReturn();
		GenEncryptedKeyWithRandomParam param = new GenEncryptedKeyWithRandomParam();
		param.setTransactionId(sTransSeq);
		param.setSessionId(sSessionId);
		param.setKeyName(sKeyName);
		param.setKeyType(sKeyType);
		param.setKeyLength(iKeyLength);
		param.setEncKeyName(sEncKeyName);

		VAKeyManager km = new VAKeyManager(urlString, apName);
		GenEncryptedKeyWithRandomResp resp = km.genEncryptedKeyWithRandom(param);

		errorCode = resp.getErrorCode();
		errorMessage = resp.getErrorMessage();

		encryptedKey = resp.getEncryptedKey();
		encryptedRnd = resp.getEncryptedRnd();
		encryptedRnd1 = resp.getEncryptedRnd1();
		encryptedRnd2 = resp.getEncryptedRnd2();

		return errorCode;
	}

	public int genEncryptedKeyWithRandom(String sSessionId, String sTransSeq, String sKeyName, String sKeyType,
			String sEncKeyName, byte[] encryptedValue, byte[] encryptedRnd) throws Exception {

		// The parameter named encryptedRnd shadows the field, so this method sends the caller's
		// bytes and never touches the encryptedRnd or encryptedKey fields.
		this.resetReturn();
		GenEncryptedKeyWithRandomParam param = new GenEncryptedKeyWithRandomParam();
		param.setTransactionId(sTransSeq);
		param.setSessionId(sSessionId);
		// Mode 1 is set only in this overload; the other overload leaves the parameter's default
		// mode.
		param.setMode(1);
		param.setKeyName(sKeyName);
		param.setKeyType(sKeyType);
		param.setEncKeyName(sEncKeyName);
		param.setEncKeyValue(encryptedValue);
		param.setEncRnd(encryptedRnd);

		VAKeyManager km = new VAKeyManager(urlString, apName);
		GenEncryptedKeyWithRandomResp resp = km.genEncryptedKeyWithRandom(param);

		errorCode = resp.getErrorCode();
		errorMessage = resp.getErrorMessage();
		// Only these two outputs are read from the response, so GetEncryptedKey and
		// GetEncryptedRND still return results of an earlier call.
		encryptedRnd1 = resp.getEncryptedRnd1();
		encryptedRnd2 = resp.getEncryptedRnd2();

		return errorCode;
	}

	public int genPassword(String sSessionId, String sTransSeq, int iPwdLength, String sKeyName) throws Exception {

		// Stores both the plain generated text and its encrypted form, read back through
		// GetPassword and GetEncryptedPassword.
		this.resetReturn();
		GenPasswordParam param = new GenPasswordParam();
		param.setTransactionId(sTransSeq);
		param.setSessionId(sSessionId);
		param.setKeyName(sKeyName);
		param.setTextLength(iPwdLength);

		VACipher vaCipher = new VACipher(urlString, apName);
		GenPasswordResp resp = vaCipher.genPassword(param);

		errorCode = resp.getErrorCode();
		errorMessage = resp.getErrorMessage();

		randomText = resp.getRandomText();
		encryptedRandomText = resp.getEncryptedText();

		return errorCode;
	}

	public int genDiverseKey(String sSessionId, String sTransSeq, String sKeyName, byte[] bDiverseData,
			int iDiverseKeyLength) throws Exception {

		// The derived key bytes are stored for GetDiversedKey.
		this.resetReturn();
		GenDiverseKeyParam param = new GenDiverseKeyParam();
		param.setTransactionId(sTransSeq);
		param.setSessionId(sSessionId);
		param.setKeyName(sKeyName);
		param.setDiverseData(bDiverseData);
		param.setDiverseKeyLength(iDiverseKeyLength);

		VACipher vaCipher = new VACipher(urlString, apName);
		ByteArrayResp resp = vaCipher.genDiverseKey(param);

		errorCode = resp.getErrorCode();
		errorMessage = resp.getErrorMessage();

		diverseKey = resp.getData();

		return errorCode;
	}

	public int encryptByRSA(String sTransSeq, String sPadding, RSAPublicKey publicKey, byte[] bData) throws Exception {
		// Encrypts with a public key object held by the caller, for example one from getPublicKey,
		// and sends no session.
		this.resetReturn();
		RsaEncryptParam param = new RsaEncryptParam();
		param.setTransactionId(sTransSeq);
		param.setPadding(sPadding);
		param.setPublicKey(publicKey);
		param.setData(bData);

		VACipher vaCipher = new VACipher(urlString, apName);
		ByteArrayResp resp = vaCipher.encryptByRSA(param);

		errorCode = resp.getErrorCode();
		errorMessage = resp.getErrorMessage();
		cipher = resp.getData();
		base64Cipher = resp.getBase64Data();

		return errorCode;
	}

	public int encryptByRSA(String sSessionId, String sTransSeq, String sPadding, String keyName, byte[] bData)
			throws Exception {
		// Uses a named server-side key within a session instead of a key object; the result fields
		// are the same as the other overload.
		this.resetReturn();
		RsaEncryptParam param = new RsaEncryptParam();
		param.setTransactionId(sTransSeq);
		param.setSessionId(sSessionId);
		param.setPadding(sPadding);
		param.setKeyName(keyName);
		param.setData(bData);

		VACipher vaCipher = new VACipher(urlString, apName);
		ByteArrayResp resp = vaCipher.encryptByRSA(param);

		errorCode = resp.getErrorCode();
		errorMessage = resp.getErrorMessage();
		cipher = resp.getData();
		base64Cipher = resp.getBase64Data();

		return errorCode;
	}

	public int decryptByRSA(String sSessionId, String sTransSeq, String sPadding, String sKeyName,
			byte[] bEncryptedData) throws Exception {
		// Results go into the decrypt fields read by getDecryptData and getBase64DecryptData.
		this.resetReturn();
		RsaDecryptParam param = new RsaDecryptParam();
		param.setTransactionId(sTransSeq);
		param.setSessionId(sSessionId);
		param.setPadding(sPadding);
		param.setKeyName(sKeyName);
		param.setEncryptedData(bEncryptedData);

		VACipher vaCipher = new VACipher(urlString, apName);
		ByteArrayResp resp = vaCipher.decryptByRSA(param);

		errorCode = resp.getErrorCode();
		errorMessage = resp.getErrorMessage();
		decryptData = resp.getData();
		base64DecryptData = resp.getBase64Data();

		return errorCode;
	}

	public int EDIVerifyPKCS1(String sTransSeq, byte[] bSignature, byte[] bSrc, String sB64Cert, int iFlags,
			int iSSFlags, String sRuleName) throws Exception {
		// Base64-encodes both arrays the same way as VerifyPKCS1 and delegates to the string form.
		String b64Sign = Base64.encode(bSignature, "UTF-8");
		String b64Src = Base64.encode(bSrc, "UTF-8");

		return EDIVerifyPKCS1(sTransSeq, b64Sign, b64Src, sB64Cert, iFlags, iSSFlags, sRuleName);
	}

	public int EDIVerifyPKCS1(String sTransSeq, String sB64Signature, String sB64Src, String sB64Cert, int iFlags,
			int iSSFlags, String sRuleName) throws Exception {
		Pkcs1VerifyParam param = new Pkcs1VerifyParam();
		param.setTransactionId(sTransSeq);
		param.setBase64Signature(sB64Signature);
		param.setBase64Content(sB64Src);
		param.setBase64Cert(sB64Cert);
		param.setFlag(iFlags);
		param.setSsFlag(iSSFlags);
		param.setRuleName(sRuleName);
		// This flag is the only difference from the request VerifyPKCS1 builds.
		param.setForEdi(true);

		VAPkcs1 vaPkcs1 = new VAPkcs1(this.urlString, this.apName);
		Pkcs1VerifyResp resp = vaPkcs1.verify(param);

		errorCode = resp.getErrorCode();
		errorMessage = resp.getErrorMessage();
		cert = resp.getCert();
		subject = resp.getSubject();
		serial = resp.getSerial();
		notBefore = resp.getNotBefore();
		notAfter = resp.getNotAfter();

		tailcitizenid = resp.getCitizenid();
		uniformorganizationid = resp.getOrganizationid();
		email = resp.getEmail();

		return errorCode;
	}

	public int GetErrorCode() {
		// Holds the code from the last call that set it; a value of -1 may come from the server or
		// from resetReturn.
		return errorCode;
	}

	public String GetErrorMsg() {
		return errorMessage;
	}

	public String GetSessionID() {
		return sessionId;
	}

	public String GetBase64Content() {
		return b64Content;
	}

	public String GetContent() {
		return content;
	}

	public String GetContent(String encoding) {
		// Decodes the stored Base64 content in the given charset. It returns an empty string when
		// there is no content, or when decoding or an unknown charset name throws.
		if (b64Content == null || b64Content.length() == 0)
			return "";

		try {
			byte[] content = Base64.decode(b64Content);
			return new String(content, encoding);
		} catch (Exception e) {
			return "";
		}
	}

	public String GetRAName() {
		return raName;
	}

	public String GetCert() {
		return cert;
	}

	public String GetSubject() {
		return subject;
	}

	public String GetSerial() {
		return serial;
	}

	public String getCertVersion() {
		return certVersion;
	}

	public String GetCertNotBefore() {
		return notBefore;
	}

	public String GetCertNotAfter() {
		return notAfter;
	}

	public String GetTimeStamp() {
		return timeStamp;
	}

	public String GetCertEMail() {
		return email;
	}

	public String GetHiCertTailCitizenID() {
		return tailcitizenid;
	}

	public String GetHiCertUniformOrganizationID() {
		return uniformorganizationid;
	}

	public String GetSignature() {
		return signature;
	}

	public byte[] getCipher() {
		return cipher;
	}

	public String getBase64Cipher() {
		return base64Cipher;
	}

	public byte[] getDecryptData() {
		return decryptData;
	}

	public String getDecryptData(String encoding) {
		// Returns an empty string for null or empty data and for a charset name the JDK rejects.
		if (decryptData == null || decryptData.length == 0)
			return "";

		try {
			return new String(decryptData, encoding);
		} catch (Exception e) {
			return "";
		}
	}

	public String getBase64DecryptData() {
		return base64DecryptData;
	}

	public List<CertInfo> GetQueryCerts() {
		// Returns the stored list itself, so changes made by the caller affect what later reads
		// see.
		return certList;
	}

	public String GetAuthenCheckResp() {
		return authenCheckResp;
	}

	public byte[] GetCipherMAC() {
		try {
			// Takes the last eight bytes of the cipher. For example, a 24-byte cipher yields bytes
			// 16 to 23. A null cipher or one shorter than eight bytes throws inside the try and
			// returns null.
			return Arrays.copyOfRange(cipher, cipher.length - 8, cipher.length);
		} catch (Exception e) {
			return null;
		}
	}

	public String GetBase64CipherMAC() {
		try {
			// Any exception, including one from a null MAC, is turned into a null result.
			return Base64.encode(GetCipherMAC(), "");
		} catch (Exception e) {
			return null;
		}
	}

	public byte[] GetEncryptedPinBlock() {
		return encryptedPinBlock;
	}

	public byte[] GetEncryptedKey() {
		return encryptedKey;
	}

	public byte[] GetEncryptedRND() {
		return encryptedRnd;
	}

	public byte[] GetEncryptedRND1() {
		return encryptedRnd1;
	}

	public byte[] GetEncryptedRND2() {
		return encryptedRnd2;
	}

	public String GetPassword() {
		return randomText;
	}

	public byte[] GetEncryptedPassword() {
		return encryptedRandomText;
	}

	public byte[] GetDiversedKey() {
		return diverseKey;
	}

	public int getConnectTimeout() {
		// Timeout is read and written through static HttpService methods rather than through
		// fields of this instance.
		return HttpService.getConnectTimeout();
	}

	public void setConnectTimeout(int connectTimeout) {
		HttpService.setConnectTimeout(connectTimeout);
	}

	/**
	 * Restores the initial failure pair so that a call which throws before assigning the error
	 * fields reports -1 instead of the previous call's result.
	 */
	private void resetReturn() {
		errorCode = -1;
		errorMessage = "未知錯誤";
	}
}
