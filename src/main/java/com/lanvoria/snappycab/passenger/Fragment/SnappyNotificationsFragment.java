package com.lanvoria.snappycab.passenger.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanvoria.snappycab.passenger.Activity.SnappyHomeActivity;
import com.lanvoria.snappycab.passenger.Adapter.NotificationListAdapter;
import com.lanvoria.snappycab.passenger.Model.POJONotificationModel;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.R;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.Fragment;

@SuppressLint("ValidFragment")
public class SnappyNotificationsFragment extends Fragment {

    public View view;
    public ListView listViewNotification;
    public List<POJONotificationModel> listModel;
    public POJONotificationModel notificationModel;
    public NotificationListAdapter notificationListAdapter;
    public POJORiderModel riderModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout params are not resolved
        // against a container.
        view = inflater.inflate(R.layout.fragment_notifications,null,false);
        initialize();
        return view;
    }

    /**
     * The cast at the start throws ClassCastException if the host activity is not a
     * SnappyHomeActivity.
     */
    private void initialize() {

        ((SnappyHomeActivity)getActivity()).callBackButton();
        //initialize the content objects
        listViewNotification = (ListView)view.findViewById(R.id.listViewNotification);
        // The list passed to the adapter has exactly one element, filled with fixed text.
        notificationModel = new POJONotificationModel();
        notificationModel.Title = "SnappyCab Rider";
        notificationModel.Description = "Lorem Ipsum ";
        listModel =new ArrayList<>();
        listModel.add(notificationModel);
        // The list is attached to notificationList before the adapter is built, since the adapter
        // receives the whole rider model rather than the list.
        riderModel = new POJORiderModel();
        riderModel.notificationList = listModel;
        notificationListAdapter = new NotificationListAdapter(
                getContext(),
                getActivity(),
                R.layout.view_notification_layout,
                riderModel
        );
        listViewNotification.setAdapter(notificationListAdapter);
    }
}
