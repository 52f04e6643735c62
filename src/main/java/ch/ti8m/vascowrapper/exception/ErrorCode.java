package ch.ti8m.vascowrapper.exception;

/**
 * List of error codes.
 */
public class ErrorCode {

  /**
   * All codes are negative. Transport and server codes step by -1000 from -10000 to -16000. Local
   * data codes sit near -100, login near -200, Vasco operations from -300 to -380 and device
   * checks near -500.
   */
  private ErrorCode() {
  }

  /**
   * Unknown error.
   */
  public static final int UNKNOWN = -1;

  /**
   * Network error.
   */
  public static final int NETWORK_ERROR = -10000;

  /**
   * Server bad request error.
   */
  public static final int BAD_REQUEST = -11000;

  /**
   * Server internal error.
   */
  public static final int INTERNAL_SERVER_ERROR = -12000;

  /**
   * Server unauthorized error.
   */
  public static final int UNAUTHORIZED = -13000;

    /**
   * Dp4mobile server error.
   */
  public static final int DP4MOBILE_NETWORK_ERROR = -14000;

  /**
   * Device info missing.
   */
  public static final int DEVICE_INFO_NULL = -15000;

  /**
   * Unsupported MIME Type.
   */
  public static final int UNSUPPORTED_MIME_TYPE = -16000;

  /**
   * Retrieving data failed.
   */
  public static final int RETRIEVING_DATA_FAILED = -100;

  /**
   * Storing data failed.
   */
  public static final int STORING_DATA_FAILED = -110;

  /**
   * Login failed.
   */
  public static final int LOGIN_FAILED = -201;

  /**
   * Password change exception.
   */
  public static final int PASSWORD_CHANGE = -203;

  /**
   * Mandatory password change exception.
   */
  public static final int MANDATORY_PASSWORD_CHANGE = -202;
        
  /**
   * Vasco instance activation failed.
   */
  public static final int INSTANCE_ACTIVATION_FAILED = -300;

  /**
   * Vasco license activation failed.
   */
  public static final int LICENSE_ACTIVATION_FAILED = -310;

  /**
   * Vasco user already exists.
   */
  public static final int USER_ALREADY_EXISTS = -311;

   /**
   * Vasco user exists but broken.
   */
  public static final int BROKEN_USER = -312;

  /**
   * Vasco generating OTP failed.
   */
  public static final int GENERATING_OTP_FAILED = -330;

  /**
   * Vasco default error.
   */
  public static final int VASCO_DEFAULT_ERROR = -340;

  /**
   * Vasco Generating secure channel information message failed.
   */
  public static final int GENERATING_SECURE_CHANNEL_INFORMATION_MESSAGE_FAILED = -350;

  /**
   * Vasco Decrypt secure channel message body failed.
   */
  public static final int DECRYPT_SECURE_CHANNEL_MESSAGE_BODY_FAILED = -370;
        
  /**
   * Vasco Generating get transactions otp  failed.
   */
  public static final int GENERATING_GET_TRANSACTIONS_OTP_FAILED = -360;  

  /**
   * Vasco get digipass properties failed.
   */
  public static final int GET_DIGIPASS_PROPERTIES_FAILED = -380; 
        
    /**
   * Scan qr code to get secure channel message.
   */
  public static final int SCAN_CRONTO_CODE_FAILED = -320;
    
  /**
   * Challenge message contains a invalid character
   */
  public static final int CHALLENGE_CHARACTER_INVALID = -4404;

  /**
   * Cronto failed error.
   */
  public static final int CRONTO_ERROR = -501;

  /**
   * Device is rooted.
   */
  public static final int DEVICE_ROOTED = -501;

  /**
   * Custom keyboard detected.
   */
  public static final int CUSTOM_KEYBOARD_DETECTED = -502;

  /**
   * Parsing fail error.
   */
  public static final int PARSING_FAIL = -502;
}
