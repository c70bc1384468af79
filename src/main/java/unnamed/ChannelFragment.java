package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvovik.access.R;
import com.norvovik.access.model.epg.ChannelDataModel;

/**
 * The channel list of the multi-view screen: the user's channels in a row under the players. The
 * channel chosen (OK) goes to the screen in a "PACKAGE.channelSelected" broadcast.
 */
public class ChannelFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channels, container, false);
        LinearLayout row = view.findViewById(R.id.channelRow);
        for (ChannelDataModel channel : ChannelRepository.getChannels()) {
            TextView item = (TextView) inflater.inflate(R.layout.item_channel, row, false);
            item.setText(channel.getChannelNumber() + " | " + channel.getChannelName());
            item.setOnClickListener(v -> v.getContext().sendBroadcast(new Intent(v.getContext().getPackageName() + ".channelSelected")
                    .setPackage(v.getContext().getPackageName()).putExtra("CHANNEL", channel)));
            row.addView(item);
        }
        if (row.getChildCount() > 0)
            row.getChildAt(0).post(row.getChildAt(0)::requestFocus);
        return view;
    }
}
