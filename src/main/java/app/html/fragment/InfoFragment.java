/*
 * Shows the app's name and, on the next line, its installed version name, in one padded text view
 * built in code.
 */
package app.html.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.ixmelin.obraztsov_develop.codesamples_python.R;

/**
 * The info tab: the app's name and version.
 */
public class InfoFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        String version = "";
        // Should the package manager not know this package, version stays empty and the line ends
        // with the version label alone.
        try {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        view.setText(getActivity().getString(R.string.app_name) + "\n" + getActivity().getString(R.string.version) + " " + version);
        view.setPadding(16, 16, 16, 16);
        return view;
    }
}
