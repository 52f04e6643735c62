package changepassword;

public final class ChangePasswordViewModelLazyKey {
  public static final String KEY = "com.lorvito.smartbanking.app.ui.changepassword.ChangePasswordViewModel";

  private ChangePasswordViewModelLazyKey() {
  }
}
