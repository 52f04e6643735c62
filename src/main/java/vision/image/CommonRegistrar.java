/*
 * Singleton binder that, each time the container calls create, gathers every registered a_2.a_3
 * from the container and builds a new a_2 from that set.
 */
package vision.image;

import registry.BinderInterface;
import registry.DependencyContainer;

import com.google.mlkit.vision.common.internal.a_2;

import java.util.Set;

public final class CommonRegistrar implements BinderInterface {
    public static final CommonRegistrar instance = new CommonRegistrar();

    /**
     * The private constructor means instance is the only object of this class.
     */
    private CommonRegistrar() {
    }

    @Override
    public final Object create(DependencyContainer container) {
        Set set = container.getAll(a_2.a_3.class);
        return new a_2(set);
    }
}
