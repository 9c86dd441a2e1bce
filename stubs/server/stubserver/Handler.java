// Stand-in backend for the app: one endpoint's code.
package stubserver;

/**
 * Answers one call. Runs while holding the store's lock, so it may read and change the store
 * freely.
 */
public interface Handler {
    Reply handle(Call call) throws Exception;
}
