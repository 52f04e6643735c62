package changepassword;

public final class ChangePasswordViewModelKey {
  public static final String KEY = "com.lorvito.smartbanking.app.ui.changepassword.ChangePasswordViewModel";

  private ChangePasswordViewModelKey() {
  }
}
