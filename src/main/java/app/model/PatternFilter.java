package app.model;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.function.Predicate;
import java.util.regex.Pattern;

@TargetApi(Build.VERSION_CODES.N)
public class PatternFilter implements Predicate, com.google.common.base.Predicate {

            public Pattern pattern;

            /**
             * The text is matched literally, as the user typed it, so "(" is no error.
             */
            public PatternFilter(String regex) {
                pattern = Pattern.compile(regex, Pattern.LITERAL);
            }

    @Override
    public boolean apply(Object data ) {
        Issue issue = (Issue)data;
                return pattern.matcher(java.util.Objects.toString(issue.childCategory, "").toLowerCase()).find()
                || pattern.matcher(java.util.Objects.toString(issue.issueDetail, "").toLowerCase()).find()
                || pattern.matcher(java.util.Objects.toString(issue.note, "").toLowerCase()).find();
    }

            /**
             * Keep this identical to apply(). find() matches anywhere within sub-category, detail or
             * note (a null one counts as empty).
             */
            @Override
            public boolean test(Object data) {
                // Evaluates this predicate on a given argument.
                Issue issue = (Issue)data;
                return pattern.matcher(java.util.Objects.toString(issue.childCategory, "").toLowerCase()).find()
                        || pattern.matcher(java.util.Objects.toString(issue.issueDetail, "").toLowerCase()).find()
                        || pattern.matcher(java.util.Objects.toString(issue.note, "").toLowerCase()).find();
            }
}
