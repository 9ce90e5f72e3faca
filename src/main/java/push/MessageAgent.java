package push;

import android.app.Activity;
import android.content.Context;

import com.tormelin.BaseService;

/**
 * A push service as the app uses it: started with the app's receiver of messages, asked for the
 * device's token.
 */
public interface MessageAgent extends BaseService {
    void init(Context context, String code, MessageCallback receiver);

    void onAppStart(Activity activity);

    MessageSdk getSdk();

    void register(TokenCallback callback);

    String getToken();

    /** The push service behind an agent. */
    enum MessageSdk {
        FIREBASE
    }
}
