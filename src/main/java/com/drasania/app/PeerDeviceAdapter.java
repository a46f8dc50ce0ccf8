/*
 * Backs a RecyclerView list of DeviceLocation entries. Each row shows the device name and a
 * relative "Last seen" time. Tapping a row passes that entry to the callback given to the
 * constructor. The adapter keeps the caller's list as is, so later changes appear only after the
 * caller notifies the adapter.
 */
package com.drasania.app;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PeerDeviceAdapter extends RecyclerView.Adapter<PeerDeviceAdapter.ViewHolder> {

    private final List<DeviceLocation> devices;
    private final Function1<? super DeviceLocation, Unit> onDeviceClick;

    // Static entry point used by the item click listener class.
    public static void handleDeviceClick(PeerDeviceAdapter adapter, DeviceLocation device, View view) {
        reportDeviceClick(adapter, device, view);
    }

    /**
     * Forwards the tapped entry unchanged to the click callback.
     */
    private static final void reportDeviceClick(PeerDeviceAdapter adapter, DeviceLocation device, View it) {
        Intrinsics.checkNotNullParameter(device, "$device");
        adapter.onDeviceClick.invoke(device);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.item_peer_device, parent, false);
        Intrinsics.checkNotNull(view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        DeviceLocation device = this.devices.get(position);
        holder.getTvName().setText(device.getDeviceName());
        // Minute resolution makes an update 90 s ago read "1 minute ago". The text is computed at
        // bind time and refreshes only when the row is bound again.
        String ago = DateUtils.getRelativeTimeSpanString(device.getLastUpdated(), System.currentTimeMillis(), 60000L).toString();
        holder.getTvLastSeen().setText("Last seen " + ago);
        // A new listener is made on each bind, so a recycled row reports the device it now shows,
        // not an earlier one.
        holder.itemView.setOnClickListener(new AdapterItemClickListener(this, device, 0));
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so a list changed without notifying the adapter can disagree
        // with the rows shown.
        return this.devices.size();
    }

    public PeerDeviceAdapter(List<DeviceLocation> devices, Function1<? super DeviceLocation, Unit> onDeviceClick) {
        Intrinsics.checkNotNullParameter(devices, "devices");
        Intrinsics.checkNotNullParameter(onDeviceClick, "onDeviceClick");
        this.devices = devices;
        this.onDeviceClick = onDeviceClick;
    }

    /**
     * Finds the two text views once when the row is created, so binding does not repeat
     * findViewById.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final TextView tvLastSeen;

        public ViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            View viewById = view.findViewById(AppResources.id.tvDeviceName);
            Intrinsics.checkNotNullExpressionValue(viewById, "findViewById(...)");
            this.tvName = (TextView) viewById;
            View viewById2 = view.findViewById(AppResources.id.tvLastSeen);
            Intrinsics.checkNotNullExpressionValue(viewById2, "findViewById(...)");
            this.tvLastSeen = (TextView) viewById2;
        }

        public final TextView getTvLastSeen() {
            return this.tvLastSeen;
        }

        public final TextView getTvName() {
            return this.tvName;
        }
    }
}
