/*
 * Tests the polls tab and the request-expiry logout. In the first test the first user votes answer
 * 1 and sees 100%. The second user sees one vote, votes answer 2 and sees 50/50 with two votes,
 * and the chosen answer is drawn white. Rebinding that row's holder to another item turns the text
 * grey again. The second test runs the server script in CLOCK on its own port and moves its clock
 * ten days past an unanswered connect request; a tab switch then logs the recipient out to Splash
 * with the stored user id emptied.
 */
package com.quariro.app;

import static com.quariro.app.FlayTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quariro.app.util.FlayConstant;
import com.quariro.app.util.Flay_SharedPrefersec;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PollsTest {

    @Test
    public void votesMarkTheAnswerAndReloadPercentages() throws Exception {
        // list returns the RecyclerView inside tab 0, the polls tab, of the newly signed-up user's
        // Main.
        final RecyclerView first = list(newUserOnMain(mobile(), name("Ann")), 0, R.id.recyclerViewQuestion);
        assertEquals("Which sport do you follow the most?", text(row(first, 0), R.id.textViewQuestion));
        assertEquals("Football", text(row(first, 0), R.id.textViewAnswer2));
        assertEquals("0%", text(row(first, 0), R.id.textViewAnswerVote1));
        row(first, 0).findViewById(R.id.layoutAnswer1).performClick();
        // Voting is asynchronous, so the percentage is awaited rather than asserted.
        waitFor(() -> text(row(first, 0), R.id.textViewAnswerVote1).equals("100%"));
        final RecyclerView second = list(newUserOnMain(mobile(), name("Ben")), 0, R.id.recyclerViewQuestion);
        // The vote label counts the first user's vote before the second user votes.
        assertEquals("1", text(row(second, 0), R.id.textViewVoteLable));
        row(second, 0).findViewById(R.id.layoutAnswer2).performClick();
        waitFor(() -> text(row(second, 0), R.id.textViewAnswerVote2).equals("50%"));
        assertEquals("50%", text(row(second, 0), R.id.textViewAnswerVote1));
        assertEquals("2", text(row(second, 0), R.id.textViewVoteLable));
        assertEquals(Color.WHITE, ((TextView) row(second, 0).findViewById(R.id.textViewAnswer2)).getCurrentTextColor());
        // Binding position 1 into the voted row's holder must reset the answer colour, so colour
        // is set on every bind and is not left over from a recycled view.
        RecyclerView.ViewHolder voted = second.findViewHolderForAdapterPosition(0);
        second.getAdapter().bindViewHolder(voted, 1);
        assertEquals(Color.parseColor("#494949"), ((TextView) voted.itemView.findViewById(R.id.textViewAnswer2)).getCurrentTextColor());
    }

    /** The stand-in itself, its clock moved on by the days written in a file, so requests lapse as they do after 10 days. */
    static final String CLOCK = "import sys, datetime\nsys.path.insert(0, 'stubs/flay-server')\nimport flay_server as s\n"
            + "real, days = s.now, sys.argv.pop()\ns.now = lambda: real() + datetime.timedelta(days=float(open(days).read() or 0))\n"
            + "s.main()\n";

    /**
     * CLOCK pops the last argument as the days file and rereads it whenever the server asks for
     * the time; an empty file counts as zero days. Writing "10" into the file mid-test therefore
     * moves that server's clock without restarting it.
     */
    @Test
    public void anAccountLeftWithARequestForTenDaysIsLoggedOut() throws Exception {
        File days = File.createTempFile("flay-days", "");
        // A port other than PORT is used so this process does not share the port of the usual test
        // server.
        int port = PORT + 1000;
        // Server output goes to a log file under target, which keeps the process from blocking on
        // a full pipe.
        Process server = new ProcessBuilder("python3", "-c", CLOCK, String.valueOf(port), days.getPath())
                .redirectErrorStream(true).redirectOutput(new File("target/flay-clock-server.log")).start();
        // The process is destroyed and the days file deleted even when the test fails.
        try {
            withServer("http://localhost:" + port + "/", () -> {
                // The Python process starts asynchronously; the test waits until its port accepts
                // a connection.
                waitFor(() -> {
                    try (Socket socket = new Socket("localhost", port)) {
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                });
                String a = mobile(), b = mobile(), nameB = name("Ben");
                newUserOnMain(b, nameB);
                searchOne(newUserOnMain(a, name("Ann")), 3, nameB).findViewById(R.id.buttonConnect).performClick();
                waitFor(() -> shown().contains(nameB));
                MainActivity main = asUser(b);
                // From here on the server sees Ben's pending request as ten days old.
                Files.write(days.toPath(), "10".getBytes());
                final TabLayout tabs = main.findViewById(R.id.tabs);
                waitFor(() -> tabs.getTabAt(6).getCustomView() != null);
                // Switching to tab 1 and back to tab 0 triggers the reload whose reply finishes
                // Main and opens Splash.
                select(main, 1);
                select(main, 0);
                waitFor(main::isFinishing);
                next(main, SplashActivity.class);
                assertEquals("", Flay_SharedPrefersec.getInstance(main).getData(FlayConstant.FLAY_LOCAL_DB_TAG_USER_ID));
                return null;
            });
        } finally {
            server.destroy();
            days.delete();
        }
    }
}
