package push;

/** The push transaction view model's class name: its key in the view-model map. */
public final class PushTransactionViewModelKey {
  public static final String KEY = "push2.PushTransactionViewModel";

  private PushTransactionViewModelKey() {
  }
}
