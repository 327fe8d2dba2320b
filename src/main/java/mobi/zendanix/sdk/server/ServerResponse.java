package mobi.zendanix.sdk.server;

/**
 * Base class of the models that the SDK server's JSON answers are parsed into.
 */
public class ServerResponse {

}
