/*
 * Lists the products from the settings' getSkus as rows of a RecyclerView, each saying whether
 * AppSettings has recorded that product as bought, and a tap hands the activity and product id to
 * the billing client of the settings' PurchaseManager. The product list is read once, when the
 * fragment is built, while the bought state is read each time a row is bound, so a purchase
 * recorded later shows once its row binds again.
 */
package app.html.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.AppConfig;
import app.billing.AppSettings;

import java.util.List;

import ru.ixmelin.obraztsov_develop.codesamples_python.R;

/**
 * The purchases tab: a row per product, shown bought or not; a tap starts its purchase.
 */
public class InAppFragment extends Fragment {
    /**
     * Read in the field initializer, so AppConfig.getSettings() must already answer when the
     * fragment is constructed.
     */
    public final List<String> items = AppConfig.getSettings().getSkus();
    public final InAppAdapter adapter = new InAppAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(getActivity());
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        return list;
    }

    public class InAppAdapter extends RecyclerView.Adapter {
        public final InAppFragment outer = InAppFragment.this;

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final String sku = items.get(position);
            TextView row = (TextView) holder.itemView;
            row.setText(sku + ": " + getActivity().getString(AppSettings.isPurchased(sku) ? R.string.bought : R.string.not_bought));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppConfig.getSettings().purchases.billingClient.d(getActivity(), sku);
                }
            });
        }

        /**
         * Each row is a bare TextView; onBindViewHolder casts itemView back to TextView, so
         * another row view would break binding.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setMinHeight(96);
            row.setPadding(16, 16, 16, 16);
            return new RecyclerView.ViewHolder(row);
        }
    }
}
