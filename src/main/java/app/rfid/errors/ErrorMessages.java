/*
 * Turns an integer RFID error code into display text by choosing a string resource id for that
 * code and having the ReaderHolder singleton localize it with the caller's Context. A null Context
 * ends the call at once with an empty string. Otherwise the holder's activity reference is read
 * first, and then one switch picks one R.string id per known code. Codes with no case reach the
 * default and also give an empty string, so an empty result alone does not tell a caller whether
 * the code was unknown or the Context was missing.
 */
package app.rfid.errors;

import android.content.Context;

import java.util.Objects;

import com.ralnevio.documentreader.api.R;
import com.ralnevio.documentreader.api.ReaderHolder;

import java.lang.ref.Reference;

/**
 * Holds no fields and no state, only the static lookup below. Each branch calls
 * ReaderHolder.getInstance() afresh rather than keeping the instance, so the result always goes
 * through whatever instance the holder returns at call time.
 */
public class ErrorMessages {
    // Maps an RFID error code to its localized message; unknown codes give an empty string.
    public static String getErrorMessage(Context context, int type) {
        // This check comes before any use of ReaderHolder, so a null Context never touches the
        // singleton. For example, getErrorMessage(null, 1) returns "" even though 1 has its own
        // case below.
        if (context == null) {
            return "";
        }
        // This step runs for every non-null context before the switch, even when the code later
        // falls to the empty default. The call below is skipped when e() itself returns null or
        // when the referent is null, since Reference.get returns null once the referent is
        // cleared.
        Reference reference = ReaderHolder.getInstance().getActivityReference();
        Object referent = reference != null ? reference.get() : null;
        if (referent != null) {
            Objects.requireNonNull(referent);
        }

        // Codes are compared as signed 32-bit ints, so most values here are large negatives. Every
        // branch resolves its text through ReaderHolder.getInstance().f with null as the second argument, and
        // returns that result unchanged.
        switch (type) {
            // Codes 1 and 2 are the only positive values handled. Every other case label is
            // negative, so 0, 3 or any other non-negative code reaches the default and returns "".
            case 1:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_NoError);
            case 2:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_AlreadyDone);
            // This run covers -2147418111 up to -2147418100, but -2147418109 and -2147418105 have
            // no case. A call with either of those values falls to the default and returns "".
            case -2147418111:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_NoChipDetected);
            case -2147418110:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_NotAvailable);
            case -2147418108:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_InvalidParameter);
            case -2147418107:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_NotInitialized);
            case -2147418106:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_NotEnoughMemory);
            case -2147418104:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_InvalidDirectory);
            case -2147418103:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_UnknownCommand);
            case -2147418102:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_FileIOError);
            case -2147418101:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Busy);
            case -2147418100:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_OldFirmware);
            // The PCSC run is consecutive from -2147352576 to -2147352570, then skips to
            // -2147352560. Values -2147352569 through -2147352561 match nothing here and return
            // "".
            case -2147352576:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_PCSC_Failed);
            case -2147352575:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_PCSC_ReaderNotAvailable);
            case -2147352574:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_PCSC_CantConnectCard);
            case -2147352573:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_PCSC_CardIsNotConnected);
            case -2147352572:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_PCSC_OperationCancelled);
            case -2147352571:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_PCSC_CardIsBusy);
            // Inside the PCSC run, this code resolves R.string.strConnectionLost, a resource
            // outside the RFID_Error_ prefix. Editing that resource's text changes the message for
            // this code too.
            case -2147352570:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.strConnectionLost);
            case -2147352560:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_PCSC_ExtLe_Failed);

            // The Session codes below sit at small offsets above this value. For example,
            // -2097151999 is -2097152000 + 1, and -2097151984 is -2097152000 + 16. Java rejects
            // duplicate case labels at compile time, so each offset maps to exactly one branch.
            case -2097152000:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_NotPerformed);

            // IsClosed and Terminal_UnsupportedOperation are offsets +1 and +2 from NotPerformed.
            // Offsets +3 through +15 have no case and return "".
            case -2097151999:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_IsClosed);
            case -2097151998:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_Terminal_UnsupportedOperation);

            // TerminalType, ProcedureType and AccessKey entries fill offsets +16 through +27
            // without a gap. For example, AccessKey_NotSet at -2097151973 is -2097152000 + 27.
            case -2097151984:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_TerminalType_Unknown);
            case -2097151983:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_TerminalType_BadCertificate);
            case -2097151982:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_TerminalType_NotSet);
            case -2097151981:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_ProcedureType_Unknown);
            case -2097151980:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_ProcedureType_Unsupported);
            case -2097151979:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_ProcedureType_NotSet);
            case -2097151978:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_AccessKey_UnknownType);
            case -2097151977:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_AccessKey_UnsupportedSMType);
            case -2097151976:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_AccessKey_IncorrectSMType);
            case -2097151975:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_AccessKey_Restricted);
            case -2097151974:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_AccessKey_IncorrectData);
            case -2097151973:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_AccessKey_NotSet);
            // Session_IncorrectData is offset +96, which is larger than the PA, AuxData and eSign
            // offsets that follow it in the source. A switch matches by value only, so where a
            // case sits in the source has no effect on the result.
            case -2097151904:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_IncorrectData);

            // The PA checks take offsets +48 and +49. Here -2097151952 is -2097152000 + 48.
            case -2097151952:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_PA_SignatureCheckFailed);
            case -2097151951:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_PA_HashCheckFailed);

            // These three labels are listed in descending value order: CommunityID is +66,
            // DateOfBirth +65 and DateOfExpiry +64 from -2097152000. Reordering them would not
            // change any result.
            case -2097151934:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_InvalidAuxData_CommunityID);
            case -2097151935:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_InvalidAuxData_DateOfBirth);
            case -2097151936:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_InvalidAuxData_DateOfExpiry);

            // The File_ codes step by 65536 rather than by 1. NotEnoughData at -2097086464 is
            // -2097152000 + 65536, and each entry listed above it adds one more 65536, up to
            // AccessDenied at -2096627712 (+ 8 × 65536). A value between two steps, such as
            // -2097086463, matches nothing and returns "".
            case -2096627712:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_File_AccessDenied);
            case -2096693248:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_File_CantReadData);
            case -2096758784:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_File_CantUseData);
            case -2096824320:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_File_WrongTag);
            case -2096889856:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_File_Contents_UnexpectedData);
            case -2096955392:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_File_UnexpectedData);
            case -2097020928:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_File_IncorrectData);
            case -2097086464:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_File_NotEnoughData);

            // The eSign codes are offsets +80, +81 and +82. For example, -2097151920 is
            // -2097152000 + 80.
            case -2097151920:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_eSign_RequiresAppSelection);
            case -2097151919:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_eSign_PIN_NotSet);
            case -2097151918:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_eSign_PIN_NotVerified);

            // The AccessControl codes fill offsets +32 through +42. For example, RI_Failed at
            // -2097151958 is -2097152000 + 42.
            case -2097151968:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_AccessControl_UnknownType);
            case -2097151967:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_AccessControl_UnknownType);
            case -2097151966:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_AccessControl_RequiresPACE);
            case -2097151965:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_AccessControl_RequiresCAKeys);
            case -2097151964:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_AccessControl_RequiresTA);
            case -2097151963:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_AccessControl_RequiresCA);
            case -2097151962:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_AccessControl_IncorrectOptionCA);
            case -2097151961:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_AccessControl_CA_Failed);
            case -2097151960:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_AccessControl_TA_Failed);
            case -2097151959:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_AccessControl_AA_Failed);
            case -2097151958:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_AccessControl_RI_Failed);

            // PwdManagement_NotAuthorized is offset +28, directly after AccessKey_NotSet at +27,
            // even though it is written next to the LAYER6 cases.
            case -2097151972:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Session_PwdManagement_NotAuthorized);
            // This LAYER6 family groups in steps of 256 above -2046820352. The MUTUAL_AUTH codes
            // start at -2046820352 + 256 = -2046820096, the SM codes at + 512 = -2046819840, and
            // NON_TLV_RESPONSE_DATA at + 768 = -2046819584.
            case -2046820352:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.strAccessKeyIncorrect);
            // The ten codes from -2046819584 (NON_TLV_RESPONSE_DATA) to -2046819575
            // (GENERAL_AUTH_FAILURE) are all present but listed out of order. This one is
            // -2046819584 + 1.
            case -2046819583:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_LAYER6_WRONG_RND_ICC_LENGTH);
            case -2046820351:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_LAYER6_APP_SELECTION_FAILURE);
            case -2046819581:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_LAYER6_MSE_SET_KAT_FAILURE);
            case -2046819580:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_LAYER6_MSE_SET_DST_FAILURE);
            case -2046820096:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_LAYER6_MUTUAL_AUTH_MAC_FAIL);
            case -2046820095:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_LAYER6_MUTUAL_AUTH_ENC_FAIL);
            case -2046820094:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_LAYER6_MUTUAL_AUTH_FAILURE);
            case -2046820093:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_LAYER6_MUTUAL_AUTH_FAILURE_DATA);
            case -2046819582:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_LAYER6_INT_AUTH_FAILURE);
            case -2046819578:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_LAYER6_MSE_SET_AT_FAILURE);
            case -2046819577:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_LAYER6_GET_CHALLENGE_FAILURE);
            case -2046819576:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_LAYER6_EXT_AUTH_FAILURE);
            case -2046819575:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_LAYER6_GENERAL_AUTH_FAILURE);
            case -2046819579:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_LAYER6_PSO_CERTIFICATE_FAILURE);
            case -2046819584:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_LAYER6_NON_TLV_RESPONSE_DATA);
            // These LAYER6 codes lie in a separate, much lower range than the -2046820352 family.
            // INCORRECT_PARAMS at -2147456384 and FILE_NOT_FOUND at -2147456382 differ by 2, and
            // NO_REFERENCE_DATA at -2147456376 is 8 above INCORRECT_PARAMS.
            case -2147456384:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_LAYER6_INCORRECT_PARAMS);
            case -2147456382:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_LAYER6_FILE_NOT_FOUND);
            // Two unrelated values, -2147458430 and -2147456256, resolve two separate resources,
            // FILE_EOF1 and FILE_EOF2. Each keeps its own text.
            case -2147458430:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_LAYER6_FILE_EOF1);
            case -2147456256:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_LAYER6_FILE_EOF2);
            // Each PWD state has two codes with two resources. SUSPENDED is -2147458111 and
            // SUSPENDED_2 is -2147456635. BLOCKED and DEACTIVATED follow the same pattern. The
            // three _2 codes are the consecutive values -2147456637, -2147456636 and -2147456635.
            case -2147458111:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_LAYER6_PWD_SUSPENDED);
            case -2147456635:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_LAYER6_PWD_SUSPENDED_2);
            case -2147458112:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_LAYER6_PWD_BLOCKED);
            case -2147456637:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_LAYER6_PWD_BLOCKED_2);
            case -2147458429:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_LAYER6_PWD_DEACTIVATED);
            case -2147456636:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_LAYER6_PWD_DEACTIVATED_2);
            // PWD_FAILED at -2146409536 is the only code in this LAYER6 stretch outside the range
            // -2147458430 to -2147456256 spanned by its neighbours.
            case -2146409536:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_LAYER6_PWD_FAILED);
            case -2147456376:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_LAYER6_NO_REFERENCE_DATA);
            // The five SM codes run consecutively from -2046819840 (DO8E_MISSING) to -2046819836
            // (DO87_INCORRECT).
            case -2046819840:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_LAYER6_SM_DO8E_MISSING);
            case -2046819839:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_LAYER6_SM_DO87_MISSING);
            case -2046819838:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_LAYER6_SM_DO99_MISSING);
            case -2046819837:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_LAYER6_SM_MAC_INCORRECT);
            case -2046819836:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_LAYER6_SM_DO87_INCORRECT);

            // The Layer34 codes step by 65536 across sixteen entries, from -2080374784 (NoError)
            // to -2080374784 + 15 × 65536 = -2079391744 (SAM_Acknowledge). Layer34_NoError is a
            // different code from 1, which resolves RFID_Error_NoError.
            case -2080374784:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Layer34_NoError);
            case -2080309248:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Layer34_TimeOut);
            case -2080243712:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Layer34_Collision);
            case -2080178176:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Layer34_CRC);
            case -2080112640:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Layer34_DataIntegrity);
            case -2080047104:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Layer34_DataLength);
            case -2079981568:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Layer34_RFU);
            case -2079916032:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Layer34_Collision_TooMany);
            case -2079850496:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Layer34_ProtocolB);
            case -2079784960:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Layer34_DataContents);
            case -2079719424:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Layer34_Protocol);
            case -2079653888:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Layer34_GlobalTimeOut);
            case -2079588352:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Layer34_MIFARE_Auth);
            case -2079522816:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Layer34_SAM_Error);
            case -2079457280:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Layer34_SAM_Collision);
            case -2079391744:
                return ReaderHolder.getInstance().getLocalizedString(context, null, R.string.RFID_Error_Layer34_SAM_Acknowledge);
            // The default branch returns "" without calling the holder at all, so no localization
            // runs for an unknown code. By this point, though, the activity reference above has
            // already been read.
            default:
                return "";
        }
    }
}
