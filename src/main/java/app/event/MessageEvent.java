/*
 * code is fixed at construction, while payload is assigned afterwards and may be any object.
 */
package app.event;

/** An event on the app's EventBus: 33221 loads the URL in payload, 332341 tells of a fullscreen video. */
public final class MessageEvent {
    public final int code;
    public Object payload;

    public MessageEvent(int code) {
        this.code = code;
    }
}
