/*
 * Binds a list of AppInfo entries to rows inflated from item_app and forwards taps to the
 * ToggleListener given at construction. The adapter never changes an entry itself. The listener
 * receives only a position, so any change to an entry, and its redraw, happen outside this class.
 */
package app.servers.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.AppInfo;

import com.galsatix.studio.R;

import java.util.List;

/**
 * One row an installed app: icon, label and a switch that is on while the app goes through the
 * VPN. A tap on the row or its switch goes to listener with the row's position.
 */
public class ServerToggleAdapter extends RecyclerView.Adapter<ServerToggleAdapter.AppHolder> {
    public interface ToggleListener {
        void onItemClicked(Integer position);
    }

    public final Context context;
    public final List<AppInfo> apps;
    public final ToggleListener listener;

    public ServerToggleAdapter(Context context, List<AppInfo> apps, ToggleListener listener) {
        this.context = context;
        this.apps = apps;
        this.listener = listener;
    }

    public static class AppHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView label;
        public final Switch toggle;

        public AppHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.appIcon);
            label = view.findViewById(R.id.appLabel);
            toggle = view.findViewById(R.id.appSwitch);
        }
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(final AppHolder holder, int position) {
        AppInfo app = apps.get(position);
        holder.icon.setImageDrawable(app.icon);
        holder.label.setText(app.label);
        // The switch shows the inverse of app.selected: an entry whose selected is false is drawn
        // switched on.
        holder.toggle.setChecked(!app.selected);
        // One handler serves both the row and its switch, so a tap on either reports the same
        // position.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind, so it stays right
                // after items move; it is RecyclerView.NO_POSITION (-1) while the holder has none.
                listener.onItemClicked(holder.getAdapterPosition());
            }
        };
        holder.itemView.setOnClickListener(click);
        holder.toggle.setOnClickListener(click);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
