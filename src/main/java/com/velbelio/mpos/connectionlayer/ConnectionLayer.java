/*
 * Process-wide singleton over ConnectionLayerBase that asks the connected terminal to show one of
 * four menus. Each call logs, then forwards to connectionLayerService only once isStartedUp()
 * reports true; before startup it logs and returns without any error.
 */
package com.velbelio.mpos.connectionlayer;

public class ConnectionLayer
  extends ConnectionLayerBase
{
  public static ConnectionLayer instance = null;
  
  /**
   * Synchronized so concurrent first calls create a single instance; later calls return that same
   * object.
   */
  public static synchronized ConnectionLayer getInstance() {
    if (instance == null)
      instance = new ConnectionLayer(); 
    return instance;
  }
  
  public void showPosCashierMenu() {
    this.logger.logInfo("showPosCashierMenu");
    // Checked before every forward, so connectionLayerService is not touched while the layer is
    // not started up.
    if (!isStartedUp()) {
      this.logger.logInfo("showPosCashierMenu: connection layer not started up");
      return;
    } 
    this.connectionLayerService.showPosCashierMenu();
  }
  
  public void showPosMenu() {
    this.logger.logInfo("showPosMenu");
    if (!isStartedUp()) {
      this.logger.logInfo("showPosMenu: connection layer not started up");
      return;
    } 
    this.connectionLayerService.showPosMenu();
  }
  
  public void showPosMerchantMenu() {
    this.logger.logInfo("showPosMerchantMenu");
    if (!isStartedUp()) {
      this.logger.logInfo("showPosMerchant: connection layer not started up");
      return;
    } 
    this.connectionLayerService.showPosMerchantMenu();
  }
  
  public void showPosServiceMenu() {
    this.logger.logInfo("showPosServiceMenu");
    if (!isStartedUp()) {
      this.logger.logInfo("showPosServiceMenu: connection layer not started up");
      return;
    } 
    this.connectionLayerService.showPosServiceMenu();
  }
}
