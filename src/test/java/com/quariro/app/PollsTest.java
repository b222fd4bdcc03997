package com.quariro.app;

import static com.quariro.app.FlayTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PollsTest {

    @Test
    public void votesMarkTheAnswerAndReloadPercentages() throws Exception {
        final RecyclerView first = list(user(mobile(), name("Ann")), 0, R.id.recyclerViewQuestion);
        assertEquals("Which sport do you follow the most?", text(row(first, 0), R.id.textViewQuestion));
        assertEquals("Football", text(row(first, 0), R.id.textViewAnswer2));
        assertEquals("0%", text(row(first, 0), R.id.textViewAnswerVote1));
        row(first, 0).findViewById(R.id.layoutAnswer1).performClick();
        waitFor(() -> text(row(first, 0), R.id.textViewAnswerVote1).equals("100%"));
        final RecyclerView second = list(user(mobile(), name("Ben")), 0, R.id.recyclerViewQuestion);
        assertEquals("1", text(row(second, 0), R.id.textViewVoteLable));
        row(second, 0).findViewById(R.id.layoutAnswer2).performClick();
        waitFor(() -> text(row(second, 0), R.id.textViewAnswerVote2).equals("50%"));
        assertEquals("50%", text(row(second, 0), R.id.textViewAnswerVote1));
        assertEquals("2", text(row(second, 0), R.id.textViewVoteLable));
        assertEquals(Color.WHITE, ((TextView) row(second, 0).findViewById(R.id.textViewAnswer2)).getCurrentTextColor());
    }
}
