package app.html.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.ixmelin.obraztsov_develop.codesamples_python.R;

/**
 * Stand-in for the ad banner of the free edition: no ad network is referenced by the code, so a
 * plain banner shows where the ad would be.
 */
public class AdFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView banner = new TextView(getActivity());
        banner.setText(R.string.ad);
        banner.setGravity(Gravity.CENTER);
        banner.setMinHeight(96);
        banner.setBackgroundColor(getResources().getColor(R.color.colorLightGray));
        return banner;
    }
}
