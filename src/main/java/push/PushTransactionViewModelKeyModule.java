package push;

/** Marks the push transaction view model as one the Hilt view-model factory creates. */
public final class PushTransactionViewModelKeyModule {
  private PushTransactionViewModelKeyModule() {
  }

  public static boolean provide() {
    return true;
  }
}
