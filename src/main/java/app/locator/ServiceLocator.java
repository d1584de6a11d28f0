package app.locator;

import app.di.Koin;
import app.di.context.GlobalContext;
import app.di.scope.KoinScope;
import kotlin.jvm.JvmClassMappingKt;

/**
 * The app's services as Java code looks them up: from the root scope of the dependency container
 * that the Application started, by the class they were declared under.
 */
public final class ServiceLocator {
    private ServiceLocator() {
    }

    public static <T> void register(Class<T> type, T service) {
        rootScope().declare(JvmClassMappingKt.getKotlinClass(type), service, true);
    }

    public static Object get(Class<?> type) {
        return rootScope().get(null, JvmClassMappingKt.getKotlinClass(type), null);
    }

    private static KoinScope rootScope() {
        Koin koin = GlobalContext.getKoin();
        if (koin == null) {
            throw new IllegalStateException("KoinApplication has not been started");
        }
        return koin.getScopeRegistry().getRootScope();
    }
}
