package push;

/** The push transaction view model's class name: its key in the view-model key set. */
public final class PushTransactionViewModelLazyKey {
  public static final String KEY = "push2.PushTransactionViewModel";

  private PushTransactionViewModelLazyKey() {
  }
}
