package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One server of the backend's list. config is the Base64 of an OpenVPN client config, or several
 * such joined by ";". type is "free server" or "premium server".
 */
public class Server implements Parcelable {
    public String name;
    public String country;
    public String countryCode;
    public String city;
    public String config;
    public String type;

    public Server(Parcel in) {
        this.name = in.readString();
        this.country = in.readString();
        this.countryCode = in.readString();
        this.city = in.readString();
        this.config = in.readString();
        this.type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(country);
        dest.writeString(countryCode);
        dest.writeString(city);
        dest.writeString(config);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Server> CREATOR = new Creator<Server>() {
        @Override
        public Server createFromParcel(Parcel in) {
            return new Server(in);
        }

        @Override
        public Server[] newArray(int size) {
            return new Server[size];
        }
    };
}
