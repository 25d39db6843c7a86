package com.zaltevo.cccf.usecase.format_number.impl;

import dagger.internal.Factory;

/**
 * Each get() returns a new TenDigitPhoneNumberFormatter, not a shared instance.
 */
public final class FormatNumberUseCaseFactory implements Factory {

  @Override
  public Object get() {
    return new TenDigitPhoneNumberFormatter();
  }

  public static final class InstanceHolder {

    public static final FormatNumberUseCaseFactory INSTANCE = new FormatNumberUseCaseFactory();
  }
}
