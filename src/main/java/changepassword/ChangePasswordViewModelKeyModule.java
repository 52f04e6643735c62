package changepassword;

public final class ChangePasswordViewModelKeyModule {
  private ChangePasswordViewModelKeyModule() {
  }

  public static boolean provide() {
    return true;
  }
}
