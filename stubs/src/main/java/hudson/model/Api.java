/*
 * Stands in for the Jenkins type hudson.model.Api, the remote API of an exported bean. Jenkins
 * serves it over HTTP; here the host asks it to write the bean's JSON, which stapler's own export
 * classes build from the @Exported members.
 */
package hudson.model;

import java.io.IOException;
import java.io.Writer;

import org.kohsuke.stapler.export.Flavor;
import org.kohsuke.stapler.export.Model;
import org.kohsuke.stapler.export.ModelBuilder;

public class Api {
    public final Object bean;

    public Api(Object bean) {
        this.bean = bean;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void writeJson(Writer writer) throws IOException {
        Model model = new ModelBuilder().get(bean.getClass());
        model.writeTo(bean, Flavor.JSON.createDataWriter(bean, writer));
        writer.flush();
    }
}
