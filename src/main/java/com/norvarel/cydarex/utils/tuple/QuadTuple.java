package com.norvarel.cydarex.utils.tuple;

public class QuadTuple<A, B, C, D> {

    public final A first;
    public final B second;
    public final C third;
    public final D fourth;

    public QuadTuple(A first, B second, C third, D fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
