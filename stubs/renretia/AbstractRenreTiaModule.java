// Stand-in for the RenreTia framework: the base of its Guice modules. The host orders its modules
// by priority; the one host here loads a single module, so the priority is taken and not kept.
package renretia;

import com.google.inject.AbstractModule;

public abstract class AbstractRenreTiaModule extends AbstractModule implements RenreTiaModule {

    protected AbstractRenreTiaModule(Priority priority) {
    }
}
