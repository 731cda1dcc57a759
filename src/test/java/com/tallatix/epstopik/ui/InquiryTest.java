/*
 * Drives the inquiry screen through Robolectric. open builds a fresh InquiryUsActivity, fill types
 * into its four fields, and error reads the error text a field currently shows. The tests check
 * three things. A valid form is handed off as an ACTION_SENDTO mail intent and the screen
 * finishes. Submit flags only the first bad field. Each field is checked as soon as it is typed,
 * with no click.
 */
package com.tallatix.epstopik.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.TextView;

import com.tallatix.epstopik.R;
import com.tallatix.epstopik.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InquiryTest extends ServerTestBase {

    /**
     * setup() runs the activity through create, start and resume, so its views and listeners exist
     * before any field is touched.
     */
    private static InquiryUsActivity open() {
        return Robolectric.buildActivity(InquiryUsActivity.class).setup().get();
    }

    private static InquiryUsActivity fill(String name, String phone, String email, String message) {
        InquiryUsActivity inquiry = open();
        field(inquiry, R.id.inquiry_name).setText(name);
        field(inquiry, R.id.inquiry_phone_number).setText(phone);
        field(inquiry, R.id.inquiry_email).setText(email);
        field(inquiry, R.id.inquiry_message).setText(message);
        return inquiry;
    }

    private static TextView field(InquiryUsActivity inquiry, int id) {
        return inquiry.findViewById(id);
    }

    /**
     * Gives null when the field shows no error, so tests can use assertNull. Any error is turned
     * into a String so that it compares equal to an expected String.
     */
    private static String error(InquiryUsActivity inquiry, int id) {
        CharSequence error = field(inquiry, id).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void validInquiryGoesToAnEmailApp() throws Exception {
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        // Gives the package manager an activity that answers mailto ACTION_SENDTO intents, so the
        // send intent the screen builds has something to resolve to.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(mailApp);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(mailApp, mailto);
        InquiryUsActivity inquiry = fill("Asha", "9812345678", "asha@example.com", "When is the next exam?");

        inquiry.findViewById(R.id.inquiry_submit).performClick();

        Intent mail = shadowOf(inquiry).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The URI stays a bare mailto: and the recipient travels in EXTRA_EMAIL instead.
        assertEquals(Uri.parse("mailto:"), mail.getData());
        assertArrayEquals(new String[]{"inquiry@helpdesk.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("INQUIRY MESSAGE FROM Asha", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is a phone line, an email line, a blank line and then the message as typed.
        assertEquals("USER PHONE:- 9812345678\nUSER EMAIL:- asha@example.com\n\nWhen is the next exam?", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(inquiry.isFinishing());
    }

    @Test
    public void submitFlagsTheFirstBadFieldInOrder() {
        // Each click is expected to flag just one field, and it moves on only once the earlier
        // ones are fixed: the name, then the phone (first empty, then too short at five digits),
        // then the email.
        InquiryUsActivity inquiry = open();
        inquiry.findViewById(R.id.inquiry_submit).performClick();
        assertEquals("Please enter your name.", error(inquiry, R.id.inquiry_name));
        assertNull(error(inquiry, R.id.inquiry_phone_number));

        field(inquiry, R.id.inquiry_name).setText("Asha");
        inquiry.findViewById(R.id.inquiry_submit).performClick();
        assertNull(error(inquiry, R.id.inquiry_name));
        assertEquals("Please enter your phone number.", error(inquiry, R.id.inquiry_phone_number));

        field(inquiry, R.id.inquiry_phone_number).setText("98123");
        inquiry.findViewById(R.id.inquiry_submit).performClick();
        assertEquals("The phone number must have at least 10 digits.", error(inquiry, R.id.inquiry_phone_number));
        assertNull(error(inquiry, R.id.inquiry_email));

        field(inquiry, R.id.inquiry_phone_number).setText("9812345678");
        field(inquiry, R.id.inquiry_email).setText("asha@example");
        inquiry.findViewById(R.id.inquiry_submit).performClick();
        assertNull(error(inquiry, R.id.inquiry_phone_number));
        assertEquals("Please enter a valid email address.", error(inquiry, R.id.inquiry_email));
        // A rejected form must neither start an activity nor finish the screen.
        assertNull(shadowOf(inquiry).getNextStartedActivity());
        assertFalse(inquiry.isFinishing());
    }

    @Test
    public void fieldsAreCheckedAsTyped() {
        // No submit happens here, yet errors are expected at once, so checks run on each text
        // change. The name passes, while the letters in the phone and the email without a domain
        // do not.
        InquiryUsActivity inquiry = fill("Asha", "98123abcde", "asha", "");
        assertNull(error(inquiry, R.id.inquiry_name));
        assertEquals("The phone number may contain digits only.", error(inquiry, R.id.inquiry_phone_number));
        assertEquals("Please enter a valid email address.", error(inquiry, R.id.inquiry_email));

        // A single space is expected to count as no name, and fixing the email clears its error
        // without a click.
        field(inquiry, R.id.inquiry_name).setText(" ");
        field(inquiry, R.id.inquiry_email).setText("asha@example.com");
        assertEquals("Please enter your name.", error(inquiry, R.id.inquiry_name));
        assertNull(error(inquiry, R.id.inquiry_email));

        // Builds a string of 2000 'a' characters: new char[2000] starts filled with '\0', and
        // replace turns each one into 'a'. 2000 characters is flagged but 1999 (the substring from
        // index 1) is not, so the limit lies just below 2000.
        String tooLong = new String(new char[2000]).replace('\0', 'a');
        field(inquiry, R.id.inquiry_message).setText(tooLong);
        assertEquals("The message must be shorter than 2000 characters.", error(inquiry, R.id.inquiry_message));
        field(inquiry, R.id.inquiry_message).setText(tooLong.substring(1));
        assertNull(error(inquiry, R.id.inquiry_message));
    }
}
