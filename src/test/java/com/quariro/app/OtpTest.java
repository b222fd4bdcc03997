/*
 * Tests the OTP step. The first test checks that empty, short and wrong codes are refused and that
 * Resend issues a new four-digit code. An SMS from another sender leaves the field alone, one from
 * FLAYCO fills it in, and Go takes a new user to Profile with the mobile number and user id saved
 * in the session. The second test checks that a known user goes to Main and has its device token
 * and name in Firebase credentials. sms builds a one-part SMS and broadcasts it, using septets to
 * pack the text.
 */
package com.quariro.app;

import static com.quariro.app.FlayTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.quariro.app.util.FlayConstant;
import com.quariro.app.util.Flay_SharedPrefersec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class OtpTest {

    @Test
    public void codeRulesResendAndFlaycoSmsTakeNewUserToProfile() throws Exception {
        String mobile = mobile();
        startServer();
        final LoginActivity login = start(LoginActivity.class, null);
        waitFor(() -> text(login, R.id.textViewCountryCode).startsWith("+"));
        type(login, R.id.edittextMobilenumber, mobile);
        click(login, R.id.buttonDone);
        OtpActivity otp = start(OtpActivity.class, next(login, OtpActivity.class));
        // Each row pairs an input with the dialog it must raise; "0000" is typed last and stays in
        // the field, which the check after the other sender's SMS relies on.
        String[][] refused = {{"", "Please enter your OTP."}, {"12", "Please enter valid OTP."}, {"0000", "Invalid OTP."}};
        for (String[] code : refused) {
            type(otp, R.id.edittextOTPnumber, code[0]);
            click(otp, R.id.buttonGo);
            assertEquals(code[1], dialogMessage());
        }
        // Clearing the static code lets the wait below see only a code produced by Resend.
        OtpActivity.STR_OTP_NUMBER = "";
        click(otp, R.id.textviewResend);
        waitFor(() -> OtpActivity.STR_OTP_NUMBER.matches("\\d{4}"));
        // An SMS from a sender other than FLAYCO must leave the last typed "0000" in place.
        sms("OTHERS", "Your Flay OTP is 1234");
        assertEquals("0000", text(otp, R.id.edittextOTPnumber));
        sms("FLAYCO", "Your Flay OTP is " + OtpActivity.STR_OTP_NUMBER);
        assertEquals(OtpActivity.STR_OTP_NUMBER, text(otp, R.id.edittextOTPnumber));
        click(otp, R.id.buttonGo);
        next(otp, ProfileActivity.class);
        Flay_SharedPrefersec session = Flay_SharedPrefersec.getInstance(otp);
        assertEquals(mobile, session.getData(FlayConstant.FLAY_LOCAL_DB_TAG_USER_MOBILE));
        assertEquals(MainActivity.currentUser.getUserid(), session.getData(FlayConstant.FLAY_LOCAL_DB_TAG_USER_ID));
    }

    @Test
    public void knownUserGoesToMainWithItsTokenInFirebase() throws Exception {
        String mobile = mobile();
        signUp(mobile, "Ravi");
        // The token is set before login, so the credentials written at login carry it.
        deviceToken("token-" + mobile);
        // login returns the intent started after the OTP step; for a known user it names
        // MainActivity.
        assertEquals(MainActivity.class.getName(), login(mobile).getComponent().getClassName());
        String credentials = "users/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/credentials/";
        assertEquals("token-" + mobile, firebase(credentials + "token"));
        assertEquals("Ravi", firebase(credentials + "name"));
    }

    /** Delivers an SMS_RECEIVED broadcast with a GSM 7-bit SMS-DELIVER PDU from an alphanumeric sender. */
    static void sms(String from, String text) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The third byte is computed from the sender's length: "FLAYCO" and "OTHERS" both have 6
        // characters, giving (6*7+3)/4 = 11.
        pdu.write(new byte[]{0, 4, (byte) ((from.length() * 7 + 3) / 4), (byte) 0xD0});
        pdu.write(septets(from));
        // The last byte is the text's character count, not its packed size: "Your Flay OTP is
        // 1234" gives 21, while septets packs it into 19 bytes. Texts longer than 255 characters
        // cannot be expressed here.
        pdu.write(new byte[]{0, 0, 0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0, (byte) text.length()});
        pdu.write(septets(text));
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The PDUs go in an Object array under "pdus" with format "3gpp", the extras that
        // Telephony.Sms.Intents.getMessagesFromIntent reads.
        intent.putExtra("pdus", new Object[]{pdu.toByteArray()});
        intent.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling delivers the broadcast before returning, so the caller can assert on the field at
        // once.
        idle();
    }

    /**
     * Packs each character's value as a 7-bit code, low bits first, into consecutive bytes; for
     * letters, digits and spaces those values match the GSM default alphabet. The array size
     * (n*7+7)/8 rounds the bit count up, so 6 characters, or 42 bits, need 6 bytes.
     */
    private static byte[] septets(String text) {
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0, bit = 0; i < text.length(); i++, bit += 7) {
            // The low bits of the character go into the current byte at the current bit offset;
            // the compound assignment to a byte drops the bits that do not fit.
            packed[bit / 8] |= text.charAt(i) << (bit % 8);
            // Offsets 2 to 7 overflow the byte. For example, at i = 1 (bit 7) one bit lands at the
            // top of byte 0 and c >> 1 puts the other six into byte 1. At offsets 0 and 1 the
            // seven bits end within the byte.
            if (bit % 8 > 1) packed[bit / 8 + 1] |= text.charAt(i) >> (8 - bit % 8);
        }
        return packed;
    }
}
