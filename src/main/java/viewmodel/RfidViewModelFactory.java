package viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/** Makes the RFID screen's view model with the application it runs in. */
public class RfidViewModelFactory implements ViewModelProvider.Factory {
    public final Application application;

    public RfidViewModelFactory(Application application) {
        this.application = application;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return modelClass.cast(new RfidViewModel(application));
    }
}
