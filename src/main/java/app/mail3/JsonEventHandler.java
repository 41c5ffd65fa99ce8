package app.mail3;

import org.json.JSONObject;

/** Receives the view model's page events (ReceiveEventSink kind 0). */
public interface JsonEventHandler {
    void handle(JSONObject event);
}
