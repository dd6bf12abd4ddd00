/*
 * Stand-in for the support-ticket service: a local ticket store. A ticket with a requester email is
 * kept and answered with its id; one without is refused. Answers arrive on the main looper.
 */
package zendesk.support;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class RequestProvider {
    public final List<CreateRequest> tickets = new ArrayList<>();

    public void createRequest(CreateRequest request, final ZendeskCallback<String> callback) {
        final boolean accepted = request.requesterEmail != null && !request.requesterEmail.isEmpty();
        if (accepted) {
            tickets.add(request);
        }
        final String id = String.valueOf(tickets.size());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (accepted) {
                callback.onSuccess(id);
            } else {
                callback.onError("a requester email is required");
            }
        });
    }
}
