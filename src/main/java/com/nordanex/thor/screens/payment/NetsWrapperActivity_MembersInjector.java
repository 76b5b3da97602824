/*
 * Sets the paymentRepo field of a NetsWrapperActivity for Dagger. injectMembers takes one
 * PaymentRepository from the provider per call and hands it to the static injectPaymentRepo.
 * Callers can also use injectPaymentRepo to assign a repository directly.
 */
package com.nordanex.thor.screens.payment;

import com.nordanex.thor.data.payment.PaymentRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NetsWrapperActivity_MembersInjector implements MembersInjector<NetsWrapperActivity> {
  private final Provider<PaymentRepository> paymentRepoProvider;

  public NetsWrapperActivity_MembersInjector(Provider<PaymentRepository> paymentRepoProvider) {
    this.paymentRepoProvider = paymentRepoProvider;
  }

  public static MembersInjector<NetsWrapperActivity> create(
      Provider<PaymentRepository> paymentRepoProvider) {
    return new NetsWrapperActivity_MembersInjector(paymentRepoProvider);
  }

  @Override
  public void injectMembers(NetsWrapperActivity instance) {
    // Whether get returns a fresh or shared repository depends on the provider.
    injectPaymentRepo(instance, paymentRepoProvider.get());
  }

  public static void injectPaymentRepo(
      NetsWrapperActivity instance, PaymentRepository paymentRepo) {
    instance.paymentRepo = paymentRepo;
  }
}
