/*
 * Builds a fixed list of Tone entries, each pairing a display title with a raw audio resource id,
 * and shows them in a vertical RecyclerView through a ToneAdapter. The list is rebuilt on every
 * onCreateView, so the order of the add calls is the order of the rows on screen. The adapter made
 * there is kept in a field so that onPause and onStop can call its stopPlaying method, which means
 * those callbacks rely on onCreateView having run first.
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

public class IphoneToneFragment extends Fragment {
    View rootView;
    RecyclerView recyclerView;
    /**
     * Held in a field so that the lifecycle callbacks below reach the same adapter instance the
     * list is showing.
     */
    ToneAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here as well would add it twice.
        rootView=inflater.inflate(R.layout.tab_view,container,false);

        // The first argument is the title a row shows and the second is the R.raw id handed on to
        // the adapter, so a title and its audio are always added together in one call.
        List<Tone> tunes=new ArrayList<>();
        tunes.add(new Tone("Opening",R.raw.opening));
        tunes.add(new Tone("Xylophone",R.raw.xylophone));
        tunes.add(new Tone("Marimba",R.raw.applering));
        tunes.add(new Tone("Perfect Stranger",R.raw.perfect));
        tunes.add(new Tone("iPhone Portland",R.raw.portland));
        tunes.add(new Tone("iPhone 4s Alarm",R.raw.iphone_4s_alarm));
        tunes.add(new Tone("iPhone 5 Best",R.raw.iphone_5_best));
        tunes.add(new Tone("iPhone 8",R.raw.iphone_8));
        tunes.add(new Tone("iPhone Best Alarm",R.raw.iphone_best_alarm));
        tunes.add(new Tone("iPhone Mix",R.raw.iphone_mix));
        tunes.add(new Tone("iPhone Remix",R.raw.iphone_remix));
        tunes.add(new Tone("iPhone Remixed",R.raw.iphone_remixed));
        tunes.add(new Tone("iPhone Ringing Remix",R.raw.iphone_remixed));
        tunes.add(new Tone("iPhone Strum Dubstep",R.raw.iphone_strum_dubstep));
        tunes.add(new Tone("iPhone X",R.raw.iphone_x));
        tunes.add(new Tone("iPhone X 2",R.raw.iphone_x_2));
        tunes.add(new Tone("iPhone X Official",R.raw.iphone_x_official));
        tunes.add(new Tone("Nzkau Ringtone",R.raw.nzkau_rtone017));
        tunes.add(new Tone("Opening Love Mixed",R.raw.mrex));
        tunes.add(new Tone("Opening MixDJ",R.raw.opening2));
        tunes.add(new Tone("Open Remix",R.raw.ormix));
        tunes.add(new Tone("IM The One",R.raw.im));
        tunes.add(new Tone("Cox Tone",R.raw.il));
        tunes.add(new Tone("Opening Mixed",R.raw.openingmix));
        tunes.add(new Tone("Despacito tone",R.raw.despacito));
        tunes.add(new Tone("Go Off Mixxo",R.raw.gooff));
        tunes.add(new Tone("Xo Tourlife",R.raw.xo));
        tunes.add(new Tone("Humble Tone",R.raw.humble));
        tunes.add(new Tone("Let Me Love",R.raw.iletme));
        tunes.add(new Tone("Police",R.raw.police));
        tunes.add(new Tone("Radiate",R.raw.radiate));
        tunes.add(new Tone("Silk Remix",R.raw.silk));
        tunes.add(new Tone("Tiptip",R.raw.tiptip));
        tunes.add(new Tone("Waves",R.raw.waves));
        tunes.add(new Tone("Apex",R.raw.apex));
        tunes.add(new Tone("Titanic",R.raw.titanic));
        tunes.add(new Tone("Sony",R.raw.sonyericssontone));
        tunes.add(new Tone("Gooff",R.raw.gooff));

        // getActivity() gives the adapter its context; onCreateView runs while the fragment is
        // attached, so it is available here.
        adapter=new ToneAdapter(getActivity(),tunes);
        recyclerView=(RecyclerView)rootView.findViewById(R.id.tuneList);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, row updates from the adapter redraw at once instead of running
        // change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calls stopPlaying on the adapter whenever the fragment loses the foreground, such as
        // when the user switches tabs or apps.
        adapter.stopPlaying();
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStop follows onPause, so on a normal exit stopPlaying is called twice in a row.
        adapter.stopPlaying();
    }


}
