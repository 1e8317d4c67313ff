/*
 * Shows the full conversation list received from the landing screen as a Gson JSON string in the
 * "messages" extra. The string is parsed back into a ConversationStatusDAO and handed to the
 * adapter together with the conversation timestamp map loaded from MessagingUtils. The same map is
 * saved on pause when the user is logged in, and the adapter is refreshed on each resume. The
 * header's back control finishes the activity.
 */
package net.norlanex.mwc15.myevent.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.myevent.adapters.MessagingMyEventAdapter;
import net.norlanex.mwc15.networking.helper.MessagingUtils;
import net.norlanex.mwc15.networking.restservices.objects.ConversationStatusDAO;
import net.norlanex.mwc15.utils.activities.BusActivity;
import net.norlanex.mwc15.utils.singletones.UserInfo;

public class MessagingListMyEventActivity extends BusActivity implements View.OnClickListener {

    private MessagingMyEventAdapter adapter;

    private RecyclerView mRecyclerView;

    private UserInfo userInfo;

    private ConversationStatusDAO conversationStatusDAO;

    private FrameLayout back;

    /**
     * Passed by reference to the adapter, so whatever the adapter changes in it is what onPause
     * saves.
     */
    private Map<String, Long> conversationsStamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_event_messaging);

        userInfo = UserInfo.getInstance(this);
        conversationsStamp = MessagingUtils.loadMap(this);

        findViews();

        conversationStatusDAO = getConversationStatusDAO();

        setUpList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(UserInfo.getInstance().isLogged()){
            MessagingUtils.saveMap(this, conversationsStamp);
        }
    }

    /**
     * Returns null when the extras or the "messages" key are missing, or when the JSON fails to
     * parse; the adapter is then built with null.
     */
    private ConversationStatusDAO getConversationStatusDAO(){
        ConversationStatusDAO result = null;

        Gson gson = new Gson();

        if (getIntent().getExtras()!=null && getIntent().getExtras().containsKey("messages")){
            String messages = getIntent().getExtras().getString("messages");

            try{
                result = gson.fromJson(messages, ConversationStatusDAO.class);
            }catch (JsonSyntaxException e){
                Log.e("GSON", "Error:" + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
        return result;
    }

    private void findViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.my_event_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        back = (FrameLayout) findViewById(R.id.conversation_header).findViewById(R.id.back_container);
        back.setOnClickListener(this);
    }

    private void setUpList(){
        adapter = new MessagingMyEventAdapter(this, conversationStatusDAO, conversationsStamp);
        mRecyclerView.setAdapter(adapter);
        // Scrolls so the last item in the adapter is in view when the list first appears.
        mRecyclerView.getLayoutManager().scrollToPosition(adapter.getItemCount() - 1);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected String getKPIScreenAction() {
        return getString(R.string.my_event_messaging_list);
    }

    @Override
    protected String getKPIScreenLabel() {
        return "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws rows on each return to this screen so they reflect the current state of the
        // shared timestamp map.
        if(adapter != null){
        	adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_container) {
            finish();
        }
    }

    public void onEventMainThread(NullEvent event) {
        
    }

    private class NullEvent {
        
    }

}
