// Stand-in for the Google Fit API's FitnessOptions, written for this project.
package com.google.android.gms.fitness;

import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.DataType;

import java.util.Collections;
import java.util.List;

/**
 * The Fit access an app asks for, handed to GoogleSignIn as a sign-in extension. Weight and
 * height are body data, so asking to write either implies the body write scope.
 */
public final class FitnessOptions implements GoogleSignInOptionsExtension {
    public static final int ACCESS_READ = 0;
    public static final int ACCESS_WRITE = 1;

    private final boolean mWrite;

    private FitnessOptions(boolean write) {
        mWrite = write;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public int getExtensionType() {
        return GoogleSignInOptionsExtension.FITNESS;
    }

    @Override
    public Bundle toBundle() {
        return new Bundle();
    }

    @Override
    public List<Scope> getImpliedScopes() {
        return Collections.singletonList(
                new Scope("https://www.googleapis.com/auth/fitness.body." + (mWrite ? "write" : "read")));
    }

    public static final class Builder {
        private boolean mWrite;

        public Builder addDataType(DataType dataType, int access) {
            mWrite |= access == ACCESS_WRITE;
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions(mWrite);
        }
    }
}
