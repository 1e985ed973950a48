/*
 * Shows the signed-in user's messages in a swipeable RecyclerView inside the BaseActivity frame,
 * loading them from the web API and letting the user open or delete each one. onCreate inflates
 * the layout and calls initializeUIControl, which installs a MessageInterface callback and starts
 * GetMessagesListAsync. On success that task stores the returned messages in messagesArrayList and
 * builds the adapter with the callback, so positions passed to deleteMessage and detailsMessage
 * index into that shared list. A static messageActivity reference is held while the activity
 * lives, and refreshDataWhileReceiveNotification lets other code reload the list.
 */
package com.ralrarix.eurofresh;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.util.Attributes;
import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.adapter.MessageListAdapter1;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.async.Result;
import com.ralrarix.eurofresh.models.CommonPostRequest;
import com.ralrarix.eurofresh.models.CommonResponse;
import com.ralrarix.eurofresh.models.RequestDeleteMessage;
import com.ralrarix.eurofresh.models.ResponseMessages;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import java.util.ArrayList;

import retrofit.RetrofitError;

public class MessageActivity extends BaseActivity {
    Context context;
    TextView txtNoMessage;
    RelativeLayout relMessageContainer;
    RecyclerView allMessagesList;
    /**
     * Set in initializeUIControl and cleared in onDestroy, so it is non-null only between those
     * two points of this activity's life.
     */
    public static Context messageActivity = null;
    MessageListAdapter1 listAdapter;
    MessageInterface messageInterface;
    /**
     * Null until a load returns at least one message; callback positions are used as indexes into
     * this list.
     */
    ArrayList<ResponseMessages.Messages> messagesArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated into the frameLayout supplied by BaseActivity instead of calling
        // setContentView, so the base toolbar fields used below stay around this content.
        getLayoutInflater().inflate(R.layout.activity_messages, frameLayout);
        initializeUIControl();
    }

    private void initializeUIControl()
    {
        context=this;
        messageActivity = this;
        txtToolbarTitle.setText(R.string.title_messages);
        searchContainer.setVisibility(View.GONE);
        txtNoMessage = (TextView) findViewById(R.id.txtNoMessage);
        txtNoMessage.setVisibility(View.GONE);
        relMessageContainer=(RelativeLayout)findViewById(R.id.relMessageContainer);
        allMessagesList=(RecyclerView)findViewById(R.id.allMessagesList);

        setMessageInterface(new MessageInterface() {
            @Override
            public void deleteMessage(int position) {
                Utility.trackEvent(getClass().getSimpleName(),"Delete message","delete to message");
                // The task's constructor reads the message id from messagesArrayList at this
                // position right away, so the request targets the row the user acted on.
                new DeleteMessagesAsync(position).execute();

            }

            @Override
            public void detailsMessage(int position) {
                // Both checks skip the tap when no non-empty list has loaded yet; the position
                // itself is not range-checked.
                if (messagesArrayList != null)
                {
                    if (messagesArrayList.size() > 0)
                    {
                        Utility.trackEvent(getClass().getSimpleName(),"Open message details page","open message details page");
                        Intent intent = new Intent(context,MessageDetailsActivity.class);
                        // Passed as a Serializable extra under "messages", the key
                        // MessageDetailsActivity reads back with getSerializableExtra.
                        intent.putExtra("messages",messagesArrayList.get(position));
                        startActivity(intent);
                    }
                }
            }
        });



        // Initial load; the list appears only when this task's onSuccess runs.
        new GetMessagesListAsync().execute();


    }

    public void refreshDataWhileReceiveNotification(){
        //Process data in runOnUiThread
        runOnUiThread(new Runnable(){
            public void run() {
                new GetMessagesListAsync().execute();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears the flag inherited from BaseActivity each time this screen comes to the front.
        isHomeScreenOpen = false;

    }

    /**
     * Shows a non-cancelable progress dialog, fetches the messages in doInBackground, then either
     * fills the list, shows the empty text, or shows an error alert.
     */
    public class GetMessagesListAsync extends BaseRestAsyncTask<Void, ResponseMessages> {
        Dialog progressbarfull;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull=new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            // A transparent window with the dim flag cleared shows only the full_process_dialog
            // content, without darkening the screen behind it.
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
            // Dismiss errors are caught and only logged so the error alert below still gets shown;
            // the field is nulled so it is never dismissed twice.
            if (progressbarfull!=null)
            {
                try
                {
                    progressbarfull.dismiss();
                    progressbarfull=null;
                }catch (Exception e)
                {
                    e.printStackTrace();
                }catch (Error e)
                {
                    e.printStackTrace();
                }
            }
            // The returned text is shown only when non-null; a null result means no alert.
            String errorMessage = Utility.showError(error,context);
            if(errorMessage != null) {
                AlertUtil.showInfoDialog(context,errorMessage);
            }
        }

        @Override
        public void onSuccess(ResponseMessages messages) {
            if (progressbarfull!=null)
            {
                try
                {
                    progressbarfull.dismiss();
                    progressbarfull=null;
                }catch (Exception e)
                {
                    e.printStackTrace();
                }catch (Error e)
                {
                    e.printStackTrace();
                }
            }


            // An error code of "1" (case-insensitive) counts as success; any other code shows the
            // server's errorDetails when it is non-empty.
            if (messages.getErrorMessage().getErrorCode().equalsIgnoreCase("1"))
            {

                if (messages.getGetClientMessages() != null && messages.getGetClientMessages().size() > 0)
                {
                    // Stored so the callbacks can map a row position back to its message.
                    messagesArrayList = messages.getGetClientMessages();
                    txtNoMessage.setVisibility(View.GONE);
                    allMessagesList.setVisibility(View.VISIBLE);
                    listAdapter=new MessageListAdapter1(context,messages.getGetClientMessages(),messageInterface);
                    allMessagesList.setLayoutManager(new LinearLayoutManager(context));
                    // Multiple mode lets more than one row stay swiped open at the same time.
                    listAdapter.setMode(Attributes.Mode.Multiple);
                    allMessagesList.setAdapter(listAdapter);
                    allMessagesList.setOnScrollListener(onScrollListener);

                }
                else {
                    // A null or empty result hides the list and shows the no-messages text;
                    // messagesArrayList keeps whatever it held before.
                    txtNoMessage.setVisibility(View.VISIBLE);
                    allMessagesList.setVisibility(View.GONE);
                }

            }else
            {
                try
                {
                    // Wrapped in try so a missing error object is logged instead of crashing the
                    // callback.
                    if(messages.getErrorMessage().getErrorDetails()!=null &&  !messages.getErrorMessage().getErrorDetails().equalsIgnoreCase(""))
                    {
                        AlertUtil.showInfoDialog(context,messages.getErrorMessage().getErrorDetails());
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<ResponseMessages> doInBackground(Void... params) {
            CommonPostRequest cpr = new CommonPostRequest();
            // Sends "1" and the stored user token with an empty CommonPostRequest body.
            return PetesFreshApiService.getInstance().getMessagesList("1",PrefUtils.getPrefUserToken(context),cpr);
        }
    }

    public void setMessageInterface(MessageInterface messageInterface) {
        this.messageInterface = messageInterface;
    }

    public interface MessageInterface {
        void deleteMessage(int position);
        void detailsMessage(int position);
    }

    /**
     * Deletes one message on the server, then removes its row locally at the position captured
     * when the task was created.
     */
    public class DeleteMessagesAsync extends BaseRestAsyncTask<Void, CommonResponse> {
        Dialog progressbarfull;
        RequestDeleteMessage requestDeleteMessage;int pos;

        /**
         * Token and message id are read here on the calling thread, before execute, so the request
         * is fixed at creation; pos is kept for the removal in onSuccess.
         */
        public DeleteMessagesAsync(int pos) {
            this.pos = pos;

            RequestDeleteMessage deleteMessage = new RequestDeleteMessage();
            deleteMessage.setUserToken(PrefUtils.getPrefUserToken(context));
            deleteMessage.setMessageId(messagesArrayList.get(pos).getMessageId());
            this.requestDeleteMessage = deleteMessage;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull=new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
            if (progressbarfull!=null)
            {
                try
                {
                    progressbarfull.dismiss();
                    progressbarfull=null;
                }catch (Exception e)
                {
                    e.printStackTrace();
                }catch (Error e)
                {
                    e.printStackTrace();
                }
            }
            String errorMessage = Utility.showError(error,context);
            if(errorMessage != null) {
                AlertUtil.showInfoDialog(context,errorMessage);
            }
        }

        @Override
        public void onSuccess(CommonResponse response) {
            if (progressbarfull!=null)
            {
                try
                {
                    progressbarfull.dismiss();
                    progressbarfull=null;
                }catch (Exception e)
                {
                    e.printStackTrace();
                }catch (Error e)
                {
                    e.printStackTrace();
                }
            }


            // The row is removed only after the server confirms with code "1"; otherwise the list
            // is left unchanged.
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1"))
            {
                messagesArrayList.remove(pos);
                // A full data-set refresh redraws every row, so the remaining positions shift down
                // by one after the removal.
                listAdapter.notifyDataSetChanged();
            }else
            {
                try
                {
                    if(response.getErrorMessage().getErrorDetails()!=null &&  !response.getErrorMessage().getErrorDetails().equalsIgnoreCase(""))
                    {
                        AlertUtil.showInfoDialog(context,response.getErrorMessage().getErrorDetails());
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<CommonResponse> doInBackground(Void... params) {

            return PetesFreshApiService.getInstance().DeleteUserMessage(requestDeleteMessage);
        }
    }

    @Override
    public void onBackPressed()
    {
        // After finishing, the home screen is started only when HomeActivity.HomeActivityContext
        // is null, so backing out still leads to the home screen.
        finish();
        if(HomeActivity.HomeActivityContext==null)
        {
            Intent intent=new Intent(this,HomeActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        messageActivity = null;
    }

    /**
     * Only logs scroll-state changes; onScrolled just defers to the superclass.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Log.e("ListView","onScrollStateChanged");

        }
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };
}
