package com.quariro.app;

import static com.quariro.app.FlayTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.quariro.app.fragment.Fragment_chatList;
import com.quariro.app.util.FlayUtil;
import com.quariro.app.util.Flay_SharedPrefersec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChatListTest {

    /** Tab 3 selected afresh (which reloads it). */
    static RecyclerView chatList(MainActivity main) throws Exception {
        ((ViewPager) main.findViewById(R.id.viewpager_icon_tabs)).setCurrentItem(0);
        ((ViewPager) main.findViewById(R.id.viewpager_icon_tabs)).setCurrentItem(2);
        return tabView(main, 2).findViewById(R.id.recyclerViewChatUser);
    }

    /**
     * The resource id the online indicator's drawable was made from, so it compares against
     * R.drawable ids.
     */
    static int dot(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.imageViewIndicator)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void chatListShowsEachConversationAndOpensIt() throws Exception {
        Friends f = chatFriends();
        ActivityController<ChatActivity> chatB = ChatTest.openChat(f.main);
        type(chatB.get(), R.id.editTextMessage, "Hi Asha");
        click(chatB.get(), R.id.imageViewSend);
        idle();
        // Pausing B's chat clears MainActivity.isChatScreenOpen (see ChatTest) before A's side is
        // checked.
        chatB.pause();
        MainActivity main = asUser(f.a[0]);
        View row = row(chatList(main), 0);
        assertEquals(f.b[1], text(row, R.id.textViewName));
        assertEquals("1", text(row, R.id.tvMsgCounter));
        row.performClick();
        ChatActivity chat = start(ChatActivity.class, next(main, ChatActivity.class));
        type(chat, R.id.editTextMessage, "Hello Bina, are you free today?");
        click(chat, R.id.imageViewSend);
        idle();
        // A photo link written straight into A's Firebase credentials. It must come back in the
        // intent the chat row opens.
        String photo = "http://localhost:" + PORT + "/uploads/asha.png";
        FirebaseDatabase.getInstance().getReference("users/" + f.a[3] + "/credentials/profilePicLink").setValue(photo);
        main = asUser(f.b[0]);
        final RecyclerView listB = chatList(main);
        final View rowB = row(listB, 0);
        waitFor(() -> text(rowB, R.id.textViewName).equals(f.a[1]) && text(rowB, R.id.tvMsgCounter).equals("1"));
        // The preview keeps the first 15 characters: "Hello Bina, are" plus " ...".
        assertEquals("Hello Bina, are ...", text(rowB, R.id.textviewMessage));
        long time = (Long) firebase("users/" + f.b[3] + "/conversation/" + f.a[3] + "/timestamp");
        // The time shown is FlayUtil.getTime of the timestamp stored on B's conversation with A.
        assertEquals(FlayUtil.getTime(time), text(rowB, R.id.textviewMsgTime));
        assertEquals(R.drawable.light_green_circle, dot(rowB));
        for (int tap = 0; tap < 2; tap++) { // laid out and tapped twice, the looper held: the second tap finds the row rebound with no count
            listB.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            listB.layout(0, 0, 480, 4000);
            listB.findViewHolderForAdapterPosition(0).itemView.performClick();
        }
        Intent open = next(main, ChatActivity.class); // the second tap's
        assertEquals(f.a[3], open.getStringExtra("id"));
        assertEquals(f.a[2], open.getStringExtra("flay_user_id"));
        assertEquals(photo, open.getStringExtra("chatUserProfilePicUrl"));
        assertEquals(firebase("users/" + f.b[3] + "/conversation/" + f.a[3] + "/conversationKey"), open.getStringExtra("conversation_key"));
        // The intent comes from the second tap, after the row was rebound with no count, so the
        // unread count is "".
        assertEquals("", open.getStringExtra("unread_msg_count"));
    }

    @Test
    public void chatListFragmentShowsEachConversationOnce() throws Exception {
        // Prefixed unique ids, so every run writes to conversation paths that are still empty.
        String me = "me" + mobile(), friend = "fr" + mobile();
        FirebaseDatabase.getInstance().getReference("users/" + friend + "/credentials/name").setValue("Dev");
        java.util.Map<String, Object> talk = new java.util.HashMap<>();
        talk.put("id", friend);
        talk.put("message", "Hi");
        talk.put("timestamp", 1L);
        FirebaseDatabase.getInstance().getReference("users/" + me + "/conversation/" + friend).setValue(talk);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The current user id is stored before the fragment is added, ahead of its first load.
        Flay_SharedPrefersec.getInstance(host).setData("currentUserId", me);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Fragment_chatList()).commitNow();
        idle();
        // One conversation written gives exactly one row.
        assertEquals(1, ((RecyclerView) host.findViewById(R.id.recyclerViewAllChatList)).getAdapter().getItemCount());
    }

    @Test
    public void noConversationShowsTheNoDataView() throws Exception {
        final MainActivity main = newUserOnMain(mobile(), "Pia");
        chatList(main);
        // The no-data frame appears only after the empty load completes, so it is waited for.
        waitFor(() -> tabView(main, 2).findViewById(R.id.FrameLayoutNodataForChat).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tabView(main, 2).findViewById(R.id.recyclerViewChatUser).getVisibility());
    }
}
