/*
 * Binds a list of Server objects to rows inflated from item_server, one row per list element. Each
 * bind sets the flag, country and city texts. It also installs a click handler that passes that
 * row's Server to whatever ServerSelectListener is held in listener at tap time.
 */
package app.servers.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Server;
import app.servers.core.AppConfig;

import app.servers.core.ServerUtils;

import com.galsatix.studio.R;

import java.util.List;

/**
 * One row a server: flag (a globe for AppConfig.globalLocation), country and city. A tapped row
 * goes to listener.
 */
public class ServerListAdapter extends RecyclerView.Adapter<ServerListAdapter.ServerHolder> {
    public interface ServerSelectListener {
        void onServerSelected(Server server);
    }

    /**
     * Not set by the constructor; the owner assigns it before rows can be tapped.
     */
    public ServerSelectListener listener;
    public final Context context;
    /**
     * Held by reference, so the rows follow whatever the owner puts in this list once the adapter
     * is notified.
     */
    public final List<Server> servers;

    public ServerListAdapter(Context context, List<Server> servers) {
        this.context = context;
        this.servers = servers;
    }

    public static class ServerHolder extends RecyclerView.ViewHolder {
        public final TextView flag, country, city;

        public ServerHolder(View view) {
            super(view);
            flag = view.findViewById(R.id.flag);
            country = view.findViewById(R.id.country);
            city = view.findViewById(R.id.city);
        }
    }

    @Override
    public ServerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ServerHolder(LayoutInflater.from(context).inflate(R.layout.item_server, parent, false));
    }

    @Override
    public void onBindViewHolder(ServerHolder holder, int position) {
        final Server server = servers.get(position);
        // country must be non-null here; a server whose country equals globalLocation gets the
        // globe code point whatever its countryCode holds.
        if (server.country.equals(AppConfig.globalLocation)) {
            holder.flag.setText(new String(Character.toChars(0x1F310)));
        } else {
            // An empty or non-two-letter code gives "", so such a row shows no flag.
            holder.flag.setText(ServerUtils.countryFlag(server.countryCode));
        }
        holder.country.setText(server.country);
        holder.city.setText(server.city);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onServerSelected(server);
            }
        });
    }

    @Override
    public int getItemCount() {
        return servers.size();
    }
}
