package dravovia;

public final class R {

    private R() {

    }

}
