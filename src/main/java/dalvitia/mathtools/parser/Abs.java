package dalvitia.mathtools.parser;

class Abs extends UnaryFunction {

    public double eval(double arg) {
        // Same result in Rad and Deg mode; NaN stays NaN.
        return Math.abs(arg);
    }

    public String keyword() {
        return "abs";
    }
}
