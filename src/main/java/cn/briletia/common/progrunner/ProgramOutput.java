/*
 * A mutable result holder passed to ProgramCallback, carrying the captured stdout and stderr text,
 * the wait and exec durations and optional output file paths. Its constructors are
 * package-private, so only code in progrunner creates it.
 */
package cn.briletia.common.progrunner;

/**
 * 存放程序运行的结果
 */
public class ProgramOutput {
    public String output 			= null;
    public String error 			= null;
    /**
     * -1 marks a duration that was not supplied; the two-string constructor leaves both durations
     * at -1.
     */
    public long totalWaitTime 		= -1;
    public long totalExecTime 		= -1;
    /**
     * These stay null unless the six-argument constructor sets them.
     */
    public String outFile, errFile;

    ProgramOutput(String output, String error) {
        this.output = output;
        this.error = error;
    }

    ProgramOutput(String output, String error, long totalWaitTime, long totalExecTime, String outFile, String errFile) {
        this.output = output;
        this.error = error;
        this.totalWaitTime = totalWaitTime;
        this.totalExecTime = totalExecTime;
        this.outFile = outFile;
        this.errFile = errFile;
    }

    ProgramOutput(String output, String error, long totalWaitTime, long totalExecTime) {
        this(output, error, totalWaitTime, totalExecTime, null, null);
    }

    @Override
    public String toString() {
        // The output omits outFile and errFile.
        return "ProgramOutput{" +
                "output='" + output + '\'' +
                ", error='" + error + '\'' +
                ", totalWaitTime=" + totalWaitTime +
                ", totalExecTime=" + totalExecTime +
                '}';
    }
}
