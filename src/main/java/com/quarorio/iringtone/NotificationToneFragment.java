/*
 * Shows the notification sounds as a vertical RecyclerView of Tone rows, each row a title paired
 * with a raw audio resource id, through a ToneAdapter. The list is created fresh in every
 * onCreateView, and the order of the add calls is the order shown. The adapter is kept in a field
 * so onPause and onStop can call its stopPlaying method; both therefore expect onCreateView to
 * have run first.
 */
package com.quarorio.iringtone;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarorio.iringtone.adapter.ToneAdapter;
import com.quarorio.iringtone.model.Tone;

import java.util.ArrayList;
import java.util.List;

public class NotificationToneFragment extends Fragment {
    View rootView;
    RecyclerView recyclerView;
    /**
     * Field so that the pause and stop callbacks reach the adapter currently bound to the list.
     */
    ToneAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false since the fragment manager attaches the returned view to the
        // container itself.
        rootView=inflater.inflate(R.layout.tab_view,container,false);

        // Titles are numbered in list order, while the resource ids do not all follow that
        // numbering, for example title 24 plays R.raw.notification.
        List<Tone> tunes=new ArrayList<>();
        tunes.add(new Tone("Notification 1",R.raw.notification_1));
        tunes.add(new Tone("Notification 2",R.raw.notification_2));
        tunes.add(new Tone("Notification 3",R.raw.notification_3));
        tunes.add(new Tone("Notification 4",R.raw.notification_4));
        tunes.add(new Tone("Notification 5",R.raw.notification_5));
        tunes.add(new Tone("Notification 6",R.raw.notification_6));
        tunes.add(new Tone("Notification 7",R.raw.notification_7));
        tunes.add(new Tone("Notification 8",R.raw.notification_8));
        tunes.add(new Tone("Notification 9",R.raw.notification_9));
        tunes.add(new Tone("Notification 10",R.raw.notification_10));
        tunes.add(new Tone("Notification 11",R.raw.notification_11));
        tunes.add(new Tone("Notification 12",R.raw.notification_12));
        tunes.add(new Tone("Notification 13",R.raw.notification_13));
        tunes.add(new Tone("Notification 14",R.raw.notification_14));
        tunes.add(new Tone("Notification 15",R.raw.notification_15));
        tunes.add(new Tone("Notification 16",R.raw.notification_16));
        tunes.add(new Tone("Notification 17",R.raw.notification_17));
        tunes.add(new Tone("Notification 18",R.raw.notification_18));
        tunes.add(new Tone("Notification 19",R.raw.notification_19));
        tunes.add(new Tone("Notification 20",R.raw.notification_20));
        tunes.add(new Tone("Notification 21",R.raw.notification_21));
        tunes.add(new Tone("Notification 22",R.raw.notification_22));
        tunes.add(new Tone("Notification 23",R.raw.notification_23));
        tunes.add(new Tone("Notification 24",R.raw.notification));
        tunes.add(new Tone("Notification 25",R.raw.iphone_5_notificatio));
        tunes.add(new Tone("Notification 26",R.raw.iphone_double_sms));
        tunes.add(new Tone("Notification 27",R.raw.iphone_glass_single));

        // The adapter gets the hosting activity as context, which is set while onCreateView runs.
        adapter=new ToneAdapter(getActivity(),tunes);
        recyclerView=(RecyclerView)rootView.findViewById(R.id.tuneList);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        // Removing the item animator makes row changes redraw immediately without change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Asks the adapter to stop whenever this tab leaves the foreground.
        adapter.stopPlaying();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Called again on stop, right after onPause, so the adapter receives two stopPlaying calls
        // on a normal exit.
        adapter.stopPlaying();
    }


}
