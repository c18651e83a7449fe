package app.model;

import android.annotation.TargetApi;

import java.util.function.Predicate;
import java.util.regex.Pattern;

@TargetApi(24)
public class PatternFilter implements Predicate, l.h.b.a.b {

            public Pattern pattern;

            /**
             * An invalid regex throws PatternSyntaxException right here.
             */
            public PatternFilter(String regex) {
                pattern = Pattern.compile(regex);
            }

    @Override
    public boolean a(Object data ) {
        Issue filter = (Issue)data;
                return pattern.matcher(filter.title.toLowerCase()).find()
                || pattern.matcher(filter.description.toLowerCase()).find()
                || pattern.matcher(filter.notes.toLowerCase()).find();
    }

            /**
             * Keep this identical to a(). find() matches anywhere within title, description or
             * notes.
             */
            @Override
            public boolean test(Object data) {
                // Evaluates this predicate on a given argument.
                Issue filter = (Issue)data;
                return pattern.matcher(filter.title.toLowerCase()).find()
                        || pattern.matcher(filter.description.toLowerCase()).find()
                        || pattern.matcher(filter.notes.toLowerCase()).find();
            }
}
