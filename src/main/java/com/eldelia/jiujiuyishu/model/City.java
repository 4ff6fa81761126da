/*
 * Holds 26 lists of CityModel, one public field for each upper-case letter A to Z, each with a
 * getter and setter that only read or assign that field. Nothing here fills the lists, so every
 * field stays null until a setter or a direct assignment sets it. No method touches more than one
 * field, so the fields are independent of each other.
 */
package com.eldelia.jiujiuyishu.model;

import java.util.List;

// 城市类
public class City {
    /**
     * Each field is public, so reading A directly and calling getA give the same reference. The
     * class offers no collection or lookup by letter, so a caller that wants every letter has to
     * name each of the 26 fields.
     */
    public List<CityModel> A;
    public List<CityModel> B;
    public List<CityModel> C;
    public List<CityModel> D;
    public List<CityModel> E;
    public List<CityModel> F;
    public List<CityModel> G;
    public List<CityModel> H;
    public List<CityModel> I;
    public List<CityModel> J;
    public List<CityModel> K;
    public List<CityModel> L;
    public List<CityModel> M;
    public List<CityModel> N;
    public List<CityModel> O;
    public List<CityModel> P;
    public List<CityModel> Q;
    public List<CityModel> R;
    public List<CityModel> S;
    public List<CityModel> T;
    public List<CityModel> U;
    public List<CityModel> V;
    public List<CityModel> W;
    public List<CityModel> X;
    public List<CityModel> Y;
    public List<CityModel> Z;

    /**
     * Returns the stored reference, not a copy, so adding to the returned list changes what A
     * holds; it returns null if nothing was set.
     */
    public List<CityModel> getA() {
        return A;
    }

    /**
     * Replaces the whole list for A, and passing null clears it; nothing is merged with an earlier
     * list. The parameter is lower-case a, so the plain assignment A = a reaches the field without
     * this, because Java names are case-sensitive; the same holds for every setter below.
     */
    public void setA(List<CityModel> a) {
        A = a;
    }

    public List<CityModel> getB() {
        return B;
    }

    public void setB(List<CityModel> b) {
        B = b;
    }

    public List<CityModel> getC() {
        return C;
    }

    public void setC(List<CityModel> c) {
        C = c;
    }

    public List<CityModel> getD() {
        return D;
    }

    public void setD(List<CityModel> d) {
        D = d;
    }

    public List<CityModel> getE() {
        return E;
    }

    public void setE(List<CityModel> e) {
        E = e;
    }

    public List<CityModel> getF() {
        return F;
    }

    public void setF(List<CityModel> f) {
        F = f;
    }

    public List<CityModel> getG() {
        return G;
    }

    public void setG(List<CityModel> g) {
        G = g;
    }

    public List<CityModel> getH() {
        return H;
    }

    public void setH(List<CityModel> h) {
        H = h;
    }

    public List<CityModel> getI() {
        return I;
    }

    public void setI(List<CityModel> i) {
        I = i;
    }

    public List<CityModel> getJ() {
        return J;
    }

    public void setJ(List<CityModel> j) {
        J = j;
    }

    public List<CityModel> getK() {
        return K;
    }

    public void setK(List<CityModel> k) {
        K = k;
    }

    public List<CityModel> getL() {
        return L;
    }

    public void setL(List<CityModel> l) {
        L = l;
    }

    public List<CityModel> getM() {
        return M;
    }

    public void setM(List<CityModel> m) {
        M = m;
    }

    public List<CityModel> getN() {
        return N;
    }

    public void setN(List<CityModel> n) {
        N = n;
    }

    public List<CityModel> getO() {
        return O;
    }

    public void setO(List<CityModel> o) {
        O = o;
    }

    public List<CityModel> getP() {
        return P;
    }

    public void setP(List<CityModel> p) {
        P = p;
    }

    public List<CityModel> getQ() {
        return Q;
    }

    public void setQ(List<CityModel> q) {
        Q = q;
    }

    public List<CityModel> getR() {
        return R;
    }

    public void setR(List<CityModel> r) {
        R = r;
    }

    public List<CityModel> getS() {
        return S;
    }

    public void setS(List<CityModel> s) {
        S = s;
    }

    public List<CityModel> getT() {
        return T;
    }

    public void setT(List<CityModel> t) {
        T = t;
    }

    public List<CityModel> getU() {
        return U;
    }

    public void setU(List<CityModel> u) {
        U = u;
    }

    public List<CityModel> getV() {
        return V;
    }

    public void setV(List<CityModel> v) {
        V = v;
    }

    public List<CityModel> getW() {
        return W;
    }

    public void setW(List<CityModel> w) {
        W = w;
    }

    public List<CityModel> getX() {
        return X;
    }

    public void setX(List<CityModel> x) {
        X = x;
    }

    public List<CityModel> getY() {
        return Y;
    }

    public void setY(List<CityModel> y) {
        Y = y;
    }

    public List<CityModel> getZ() {
        return Z;
    }

    /**
     * setZ ends the 26 getter and setter pairs; a new key needs its own field and pair, since no
     * method here loops over the fields.
     */
    public void setZ(List<CityModel> z) {
        Z = z;
    }
}
