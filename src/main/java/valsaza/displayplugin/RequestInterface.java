package valsaza.displayplugin;

/**
 * Interface for sending requests
 */

public interface RequestInterface
{
  /**
   * Send normal request to the server
   * @param type String request type
   * @param data String request data
   * @param serial int serial request id
   */
  public void sendRequest(String type, String data,int serial);
  /**
   * Send request to the server, that does not try to get the focus back
   * @param type String request type
   * @param data String request data
   * @param serial int serial request id
   */
  public void sendSilentRequest(String type, String data,int serial);

}
