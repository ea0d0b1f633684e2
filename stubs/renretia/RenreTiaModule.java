// Stand-in for the RenreTia framework: a Guice module that the host loads into its application.
package renretia;

import com.google.inject.Module;

public interface RenreTiaModule extends Module {

    enum Priority { HIGH }
}
