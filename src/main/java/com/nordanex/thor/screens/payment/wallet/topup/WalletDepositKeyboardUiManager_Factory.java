/*
 * Supplies WalletDepositKeyboardUiManager objects for Dagger: create returns one shared stateless
 * factory, while each get call builds a new manager with its no-argument constructor.
 */
package com.nordanex.thor.screens.payment.wallet.topup;

import dagger.internal.Factory;

public final class WalletDepositKeyboardUiManager_Factory implements Factory<WalletDepositKeyboardUiManager> {
  private static final WalletDepositKeyboardUiManager_Factory INSTANCE = new WalletDepositKeyboardUiManager_Factory();

  @Override
  public WalletDepositKeyboardUiManager get() {
    return new WalletDepositKeyboardUiManager();
  }

  public static WalletDepositKeyboardUiManager_Factory create() {
    return INSTANCE;
  }
}
